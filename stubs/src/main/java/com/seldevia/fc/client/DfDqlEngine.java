/* Stand-in for DFC (Documentum Foundation Classes), internal: parses and runs DQL SELECT statements over the objects of
   the in-memory docbase: SELECT [DISTINCT] items|* FROM type [(ALL)] [alias], ... [IN DOCUMENT|ASSEMBLY ID('..')
   [DESCEND] [WITH cond]] [WHERE cond] [UNION [ALL] SELECT ...] [ORDER BY col|n
   [ASC|DESC], ...] [ENABLE (... RETURN_TOP n ...)]; type_s / type_r tables (single attributes; repeating ones by
   i_position); conditions with = <> != < > <= >=, [NOT] LIKE [ESCAPE], [NOT] IN (list|subquery), IS [NOT]
   NULL|NULLSTRING|NULLDATE|NULLID, AND/OR/NOT, ANY, FOLDER/CABINET('/path'|ID(..)[, DESCEND]), TYPE(name), scalar
   subqueries; expressions with UPPER, LOWER, SUBSTR, DATE(NOW|TODAY|'..'[,'pattern']), ID('..'), USER, TRUE/FALSE,
   + - * / ||, [type.]MFILE_URL('format', page, 'modifier') (file URLs of the object's contents in that format and page:
   this docbase has no URL server), and COUNT/MIN/MAX/SUM/AVG over the whole result. Without (ALL) only the current
   versions of sysobjects are seen; sysobjects the user cannot browse (ACL) are not seen. Other ENABLE hints are
   ignored. Batch 6: SELECT ... SEARCH DOCUMENT CONTAINS 'words' [AND|OR|NOT 'words' ...] (no full-text index here:
   the words, "quoted phrases" and * ? wildcards are matched, case-insensitively, against the words of the object's
   name and string attributes; all the words of a literal must match); DELETE type [(ALL)] OBJECTS [WHERE cond]
   (destroys the matching objects the user may delete, returns objects_deleted); EXECUTE show_sessions (the open
   sessions of the docbase), list_resources (file handles and heap of this process, which runs the docbase) and
   list_targets (the projection targets declared on the dm_server_config). */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.DfTime;
import com.seldevia.fc.common.DfValue;
import com.seldevia.fc.common.IDfAttr;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfTime;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

final class DfDqlEngine {
    private static final Set<String> RESERVED = new HashSet<String>(Arrays.asList("select", "from", "where", "order", "by",
        "union", "enable", "group", "having", "and", "or", "not", "as", "in", "like", "is", "any", "asc", "desc", "escape",
        "all", "distinct", "with", "descend", "search"));

    private final DfSession m_session;
    private final DfRepository m_repository;
    private final boolean m_superUser;
    private final Set<String> m_groups;
    private final List<DfObjectData> m_acls;
    private List<String[]> m_tokens;
    private int m_pos;
    private String m_dql;

    DfDqlEngine(DfSession session) {
        m_session = session;
        m_repository = session.repository();
        m_superUser = m_repository.isSuperUser(session.user());
        m_groups = m_repository.groupsOf(session.user());
        m_acls = m_repository.objectsOfType("dm_acl");
    }

    DfCollection execute(String dql) throws DfException {
        m_dql = dql;
        m_tokens = tokenize(dql);
        m_pos = 0;
        if (accept("delete")) {
            return deleteObjects();
        }
        if (accept("execute")) {
            return executeMethod();
        }
        if (!peekIs("select")) {
            throw new DfException("DM_QUERY_E_NOT_SUPPORTED", "Only SELECT, DELETE ... OBJECTS and EXECUTE statements are"
                + " run by the DFC stand-in: " + dql, null, null);
        }
        Statement statement = parseStatement();
        if (peekIs(";")) {
            m_pos++;
        }
        if (!peekIs("")) {
            throw syntax("unexpected '" + peek() + "'");
        }
        return run(statement);
    }

    // ================================================================== tokens

    private DfException syntax(String message) {
        return new DfException("DM_QUERY_E_SYNTAX", "A Parser Error (syntax error) has occurred in the vicinity of: "
            + message + " in: " + m_dql, null, null);
    }

    /** Tokens as {kind, text}: kind i (identifier, lower case), s (string), n (number), p (punctuation), e (end). */
    private List<String[]> tokenize(String dql) throws DfException {
        List<String[]> result = new ArrayList<String[]>();
        int i = 0;
        int n = dql.length();
        while (i < n) {
            char c = dql.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
            } else if (c == '\'') {
                StringBuilder sb = new StringBuilder();
                i++;
                while (true) {
                    if (i >= n) {
                        throw syntax("unterminated string");
                    }
                    char d = dql.charAt(i++);
                    if (d == '\'') {
                        if (i < n && dql.charAt(i) == '\'') {
                            sb.append('\'');
                            i++;
                        } else {
                            break;
                        }
                    } else {
                        sb.append(d);
                    }
                }
                result.add(new String[] {"s", sb.toString()});
            } else if (Character.isDigit(c) || (c == '.' && i + 1 < n && Character.isDigit(dql.charAt(i + 1)))) {
                int start = i;
                while (i < n && (Character.isDigit(dql.charAt(i)) || dql.charAt(i) == '.')) {
                    i++;
                }
                result.add(new String[] {"n", dql.substring(start, i)});
            } else if (Character.isLetter(c) || c == '_' || c == '$') {
                int start = i;
                while (i < n && (Character.isLetterOrDigit(dql.charAt(i)) || "_$#".indexOf(dql.charAt(i)) >= 0)) {
                    i++;
                }
                result.add(new String[] {"i", dql.substring(start, i).toLowerCase(Locale.ROOT)});
            } else {
                String two = i + 1 < n ? dql.substring(i, i + 2) : "";
                if (two.equals("<>") || two.equals("!=") || two.equals("<=") || two.equals(">=") || two.equals("||")) {
                    result.add(new String[] {"p", two});
                    i += 2;
                } else if ("(),*=<>+-/.;".indexOf(c) >= 0) {
                    result.add(new String[] {"p", String.valueOf(c)});
                    i++;
                } else {
                    throw syntax("character '" + c + "'");
                }
            }
        }
        result.add(new String[] {"e", ""});
        return result;
    }

    private String peek() {
        return m_tokens.get(m_pos)[1];
    }

    private String peekKind() {
        return m_tokens.get(m_pos)[0];
    }

    private String peekAt(int offset) {
        int p = Math.min(m_pos + offset, m_tokens.size() - 1);
        return m_tokens.get(p)[1];
    }

    /** True when the next token is the given word or symbol (never a string literal). */
    private boolean peekIs(String text) {
        return !peekKind().equals("s") && peek().equals(text);
    }

    private boolean accept(String text) {
        if (peekIs(text)) {
            m_pos++;
            return true;
        }
        return false;
    }

    private void expect(String text) throws DfException {
        if (!accept(text)) {
            throw syntax("expected '" + text + "' but found '" + peek() + "'");
        }
    }

    private String identifier() throws DfException {
        if (!peekKind().equals("i")) {
            throw syntax("expected a name but found '" + peek() + "'");
        }
        return m_tokens.get(m_pos++)[1];
    }

    // ================================================================== syntax tree

    private static final class Source {
        String type;
        boolean all;
        String alias;
        DfTypeDef def;
        /** 's' or 'r' for the table of the single (type_s) or repeating (type_r) attributes, else 0. */
        char table;
    }

    /** IN DOCUMENT / IN ASSEMBLY ID('...') [DESCEND] [WITH cond]: the tree that the rows come from. */
    private static final class TreeClause {
        boolean assembly;
        Expr root;
        boolean descend;
        Cond with;
    }

    private static final class Item {
        Expr expr;
        String alias;
        boolean star;
    }

    private static final class Select {
        boolean distinct;
        final List<Item> items = new ArrayList<Item>();
        final List<Source> sources = new ArrayList<Source>();
        TreeClause tree;
        Cond where;
        /** SEARCH DOCUMENT CONTAINS: the full-text condition on the first source, or null. */
        Cond search;
    }

    private static final class Order {
        Expr expr;
        int position;
        boolean desc;
    }

    private static final class Statement {
        final List<Select> selects = new ArrayList<Select>();
        final List<Boolean> unionAll = new ArrayList<Boolean>();
        final List<Order> orders = new ArrayList<Order>();
        /** ENABLE (RETURN_TOP n): at most n rows (0: no limit). */
        int returnTop;
    }

    /** The evaluation context: the sources of a SELECT and the objects of the current tuple. */
    private static final class Ctx {
        final List<Source> sources;
        DfObjectData[] tuple;
        Map<String, Set<String>> folderTrees = new HashMap<String, Set<String>>();

        Ctx(List<Source> sources) {
            this.sources = sources;
        }
    }

    private abstract static class Expr {
        String text;

        abstract List<Object> eval(Ctx ctx) throws DfException;

        DfAttrDef column(String name, List<Source> sources) {
            return new DfAttrDef(name, IDfAttr.DF_STRING, false, 0);
        }

        boolean aggregate() {
            return false;
        }

        List<Object> aggregate(List<DfObjectData[]> tuples, Ctx ctx) throws DfException {
            throw new DfException("DM_QUERY_E_SYNTAX", "not an aggregate: " + text, null, null);
        }
    }

    private abstract static class Cond {
        abstract boolean test(Ctx ctx) throws DfException;
    }

    // ================================================================== parser

    private Statement parseStatement() throws DfException {
        Statement s = new Statement();
        s.selects.add(parseSelect());
        while (accept("union")) {
            s.unionAll.add(accept("all"));
            s.selects.add(parseSelect());
        }
        if (accept("order")) {
            expect("by");
            do {
                Order o = new Order();
                if (peekKind().equals("n") && !peekAt(1).equals(".")) {
                    o.position = Integer.parseInt(identifierOrNumber());
                } else {
                    o.expr = parseExpr();
                }
                if (accept("desc")) {
                    o.desc = true;
                } else {
                    accept("asc");
                }
                s.orders.add(o);
            } while (accept(","));
        }
        if (accept("enable")) {
            expect("(");
            int depth = 1;
            while (depth > 0 && !peekKind().equals("e")) {
                if (peekIs("(")) {
                    depth++;
                } else if (peekIs(")")) {
                    depth--;
                } else if (peekIs("return_top") && m_tokens.get(m_pos + 1)[0].equals("n")) {
                    s.returnTop = Integer.parseInt(m_tokens.get(m_pos + 1)[1]);
                }
                m_pos++;
            }
        }
        return s;
    }

    private String identifierOrNumber() {
        return m_tokens.get(m_pos++)[1];
    }

    private Select parseSelect() throws DfException {
        expect("select");
        Select s = new Select();
        if (accept("distinct")) {
            s.distinct = true;
        } else {
            accept("all");
        }
        do {
            Item item = new Item();
            if (accept("*")) {
                item.star = true;
            } else {
                int start = m_pos;
                item.expr = parseExpr();
                item.expr.text = text(start, m_pos);
                if (accept("as")) {
                    item.alias = identifier();
                } else if (peekKind().equals("i") && !RESERVED.contains(peek())) {
                    item.alias = identifier();
                }
            }
            s.items.add(item);
        } while (accept(","));
        expect("from");
        do {
            Source source = new Source();
            source.type = identifier();
            if (peekIs("(") && (peekAt(1).equals("all") || peekAt(1).equals("deleted")) && peekAt(2).equals(")")) {
                m_pos++;
                source.all = identifier().equals("all");
                expect(")");
            }
            if (accept("as")) {
                source.alias = identifier();
            } else if (peekKind().equals("i") && !RESERVED.contains(peek())) {
                source.alias = identifier();
            }
            source.def = m_repository.type(source.type);
            if (source.def == null && (source.type.endsWith("_s") || source.type.endsWith("_r"))) {
                source.def = m_repository.type(source.type.substring(0, source.type.length() - 2));
                source.table = source.type.charAt(source.type.length() - 1);
                if (source.def != null) {
                    source.type = source.def.name;
                }
            }
            if (source.def == null) {
                throw new DfException("DM_QUERY_E_REG_TABLE_QUAL", "Bad table name " + source.type
                    + ": type does not exist", null, null);
            }
            s.sources.add(source);
        } while (accept(","));
        if (peekIs("in") && (peekAt(1).equals("document") || peekAt(1).equals("assembly"))) {
            m_pos++;
            TreeClause tree = new TreeClause();
            tree.assembly = identifier().equals("assembly");
            tree.root = parseExpr();
            if (accept("version")) {
                parseExpr();
            }
            tree.descend = accept("descend");
            if (accept("using")) {
                expect("assemblies");
            }
            if (accept("with")) {
                tree.with = parseOr();
            }
            s.tree = tree;
        }
        if (accept("search")) {
            expect("document");
            expect("contains");
            s.search = parseFullTextOr();
        }
        if (accept("where")) {
            s.where = parseOr();
        }
        if (peekIs("group") || peekIs("having")) {
            throw syntax("GROUP BY/HAVING are not supported by the DFC stand-in");
        }
        return s;
    }

    private String text(int from, int to) {
        StringBuilder sb = new StringBuilder();
        for (int i = from; i < to; i++) {
            String[] t = m_tokens.get(i);
            sb.append(t[0].equals("s") ? "'" + t[1].replace("'", "''") + "'" : t[1]);
        }
        return sb.toString();
    }

    private Cond parseOr() throws DfException {
        Cond left = parseAnd();
        while (accept("or")) {
            final Cond l = left;
            final Cond r = parseAnd();
            left = new Cond() {
                boolean test(Ctx ctx) throws DfException {
                    return l.test(ctx) || r.test(ctx);
                }
            };
        }
        return left;
    }

    private Cond parseAnd() throws DfException {
        Cond left = parseNot();
        while (accept("and")) {
            final Cond l = left;
            final Cond r = parseNot();
            left = new Cond() {
                boolean test(Ctx ctx) throws DfException {
                    return l.test(ctx) && r.test(ctx);
                }
            };
        }
        return left;
    }

    private Cond parseNot() throws DfException {
        if (accept("not")) {
            final Cond c = parseNot();
            return new Cond() {
                boolean test(Ctx ctx) throws DfException {
                    return !c.test(ctx);
                }
            };
        }
        return parsePredicate();
    }

    private Cond parsePredicate() throws DfException {
        if (accept("any")) {
            // a repeating attribute matches when any of its values does: that is how every predicate is evaluated here
            return parsePredicate();
        }
        if (peekIs("(") && !peekAt(1).equals("select")) {
            int save = m_pos;
            try {
                m_pos++;
                Cond c = parseOr();
                expect(")");
                if (!isComparison(peek()) && !peekIs("like") && !peekIs("in") && !peekIs("is")) {
                    return c;
                }
            } catch (DfException e) {
                // not a parenthesized condition: an expression
            }
            m_pos = save;
        }
        if ((peekIs("folder") || peekIs("cabinet")) && peekAt(1).equals("(")) {
            return parseFolder();
        }
        if (peekIs("type") && peekAt(1).equals("(") && m_tokens.get(m_pos + 2)[0].equals("i")) {
            m_pos += 2;
            final String typeName = identifier();
            expect(")");
            if (m_repository.type(typeName) == null) {
                throw new DfException("DM_QUERY_E_REG_TABLE_QUAL", "Bad type name " + typeName + " in TYPE()", null, null);
            }
            return new Cond() {
                boolean test(Ctx ctx) {
                    return ctx.tuple.length > 0 && m_repository.isA(ctx.tuple[0], typeName);
                }
            };
        }
        final Expr left = parseExpr();
        boolean not = accept("not");
        if (accept("like")) {
            final Expr pattern = parseExpr();
            String escape = null;
            if (accept("escape")) {
                escape = parseExpr().eval(null).get(0).toString();
            }
            final String esc = escape;
            return negate(new Cond() {
                boolean test(Ctx ctx) throws DfException {
                    for (Object p : pattern.eval(ctx)) {
                        Pattern regex = likePattern(string(p), esc);
                        for (Object v : left.eval(ctx)) {
                            if (regex.matcher(string(v)).matches()) {
                                return true;
                            }
                        }
                    }
                    return false;
                }
            }, not);
        }
        if (accept("in")) {
            expect("(");
            final List<Expr> list = new ArrayList<Expr>();
            if (peekIs("select")) {
                list.add(subquery());
            } else {
                do {
                    list.add(parseExpr());
                } while (accept(","));
            }
            expect(")");
            return negate(new Cond() {
                boolean test(Ctx ctx) throws DfException {
                    List<Object> values = left.eval(ctx);
                    for (Expr e : list) {
                        for (Object candidate : e.eval(ctx)) {
                            for (Object v : values) {
                                Integer c = compare(v, candidate);
                                if (c != null && c == 0) {
                                    return true;
                                }
                            }
                        }
                    }
                    return false;
                }
            }, not);
        }
        if (not) {
            throw syntax("NOT before '" + peek() + "'");
        }
        if (accept("is")) {
            boolean isNot = accept("not");
            final String kind = identifier();
            if (!Arrays.asList("null", "nullstring", "nulldate", "nullid", "nullint").contains(kind)) {
                throw syntax("IS " + kind);
            }
            return negate(new Cond() {
                boolean test(Ctx ctx) throws DfException {
                    List<Object> values = left.eval(ctx);
                    if (values.isEmpty()) {
                        return true;
                    }
                    for (Object v : values) {
                        if (isNullValue(v, kind)) {
                            return true;
                        }
                    }
                    return false;
                }
            }, isNot);
        }
        final String op = peek();
        if (!isComparison(op) || peekKind().equals("s")) {
            throw syntax("expected a comparison but found '" + op + "'");
        }
        m_pos++;
        final Expr right = parseExpr();
        return new Cond() {
            boolean test(Ctx ctx) throws DfException {
                List<Object> rights = right.eval(ctx);
                for (Object l : left.eval(ctx)) {
                    for (Object r : rights) {
                        Integer c = compare(l, r);
                        if (c != null && holds(op, c)) {
                            return true;
                        }
                    }
                }
                return false;
            }
        };
    }

    private static boolean isComparison(String op) {
        return op.equals("=") || op.equals("<>") || op.equals("!=") || op.equals("<") || op.equals(">") || op.equals("<=")
            || op.equals(">=");
    }

    private static boolean holds(String op, int c) {
        if (op.equals("=")) {
            return c == 0;
        } else if (op.equals("<>") || op.equals("!=")) {
            return c != 0;
        } else if (op.equals("<")) {
            return c < 0;
        } else if (op.equals(">")) {
            return c > 0;
        } else if (op.equals("<=")) {
            return c <= 0;
        }
        return c >= 0;
    }

    private static Cond negate(final Cond c, boolean not) {
        if (!not) {
            return c;
        }
        return new Cond() {
            boolean test(Ctx ctx) throws DfException {
                return !c.test(ctx);
            }
        };
    }

    /** FOLDER('/path'[, DESCEND]) or CABINET(...): the object is linked into the folder (or somewhere below it). */
    private Cond parseFolder() throws DfException {
        final boolean cabinet = identifier().equals("cabinet");
        expect("(");
        final Expr folder = parseExpr();
        boolean descend = false;
        if (accept(",")) {
            descend = identifier().equals("descend");
        }
        expect(")");
        final boolean desc = descend;
        return new Cond() {
            boolean test(Ctx ctx) throws DfException {
                Set<String> folderIds = new HashSet<String>();
                for (Object spec : folder.eval(ctx)) {
                    String key = spec + (desc ? "|d" : "");
                    Set<String> ids = ctx.folderTrees.get(key);
                    if (ids == null) {
                        DfObjectData f = spec instanceof IDfId || DfId.isObjectId(spec.toString())
                            ? m_repository.get(spec.toString()) : m_repository.folderByPath(spec.toString());
                        ids = new HashSet<String>();
                        if (f != null && (!cabinet || m_repository.isA(f, "dm_cabinet"))) {
                            ids = desc ? m_repository.folderTree(f.id) : Collections.singleton(f.id);
                        }
                        ctx.folderTrees.put(key, ids);
                    }
                    folderIds.addAll(ids);
                }
                for (DfObjectData d : ctx.tuple) {
                    if (m_repository.isA(d, "dm_sysobject")) {
                        for (String parent : d.strings("i_folder_id")) {
                            if (folderIds.contains(parent)) {
                                return true;
                            }
                        }
                        return false;
                    }
                }
                return false;
            }
        };
    }

    private Expr parseExpr() throws DfException {
        Expr left = parseTerm();
        while (peekIs("+") || peekIs("-") || peekIs("||")) {
            final String op = identifierOrNumber();
            final Expr l = left;
            final Expr r = parseTerm();
            left = new Expr() {
                List<Object> eval(Ctx ctx) throws DfException {
                    return arithmetic(op, l.eval(ctx), r.eval(ctx));
                }

                DfAttrDef column(String name, List<Source> sources) {
                    return op.equals("||") ? super.column(name, sources) : l.column(name, sources);
                }
            };
        }
        return left;
    }

    private Expr parseTerm() throws DfException {
        Expr left = parseFactor();
        while (peekIs("*") || peekIs("/")) {
            final String op = identifierOrNumber();
            final Expr l = left;
            final Expr r = parseFactor();
            left = new Expr() {
                List<Object> eval(Ctx ctx) throws DfException {
                    return arithmetic(op, l.eval(ctx), r.eval(ctx));
                }

                DfAttrDef column(String name, List<Source> sources) {
                    return new DfAttrDef(name, IDfAttr.DF_DOUBLE, false, 0);
                }
            };
        }
        return left;
    }

    private static List<Object> arithmetic(String op, List<Object> a, List<Object> b) {
        if (a.isEmpty() || b.isEmpty()) {
            return Collections.emptyList();
        }
        Object x = a.get(0);
        Object y = b.get(0);
        if (op.equals("||") || (op.equals("+") && (x instanceof String || y instanceof String) && !isNumeric(x)
            && !isNumeric(y))) {
            return Collections.<Object>singletonList(string(x) + string(y));
        }
        double dx = DfValue.of(x).asDouble();
        double dy = DfValue.of(y).asDouble();
        double r = op.equals("+") ? dx + dy : op.equals("-") ? dx - dy : op.equals("*") ? dx * dy : dx / dy;
        Object result = (x instanceof Integer && y instanceof Integer && !op.equals("/")) ? (Object) (int) r : (Object) r;
        return Collections.singletonList(result);
    }

    private static boolean isNumeric(Object o) {
        if (o instanceof Number) {
            return true;
        }
        try {
            Double.parseDouble(String.valueOf(o));
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private Expr constant(final Object value, final int type) {
        return new Expr() {
            List<Object> eval(Ctx ctx) {
                return Collections.singletonList(value);
            }

            DfAttrDef column(String name, List<Source> sources) {
                return new DfAttrDef(name, type, false, 0);
            }
        };
    }

    private Expr parseFactor() throws DfException {
        String kind = peekKind();
        String text = peek();
        if (kind.equals("s")) {
            m_pos++;
            return constant(text, IDfAttr.DF_STRING);
        }
        if (kind.equals("n")) {
            m_pos++;
            return text.contains(".") ? constant(Double.valueOf(text), IDfAttr.DF_DOUBLE)
                : constant(Integer.valueOf(text), IDfAttr.DF_INTEGER);
        }
        if (accept("-")) {
            final Expr e = parseFactor();
            return new Expr() {
                List<Object> eval(Ctx ctx) throws DfException {
                    return arithmetic("-", Collections.<Object>singletonList(0), e.eval(ctx));
                }

                DfAttrDef column(String name, List<Source> sources) {
                    return e.column(name, sources);
                }
            };
        }
        if (accept("(")) {
            if (peekIs("select")) {
                Expr sub = subquery();
                expect(")");
                return sub;
            }
            List<Expr> list = new ArrayList<Expr>();
            do {
                list.add(parseExpr());
            } while (accept(","));
            expect(")");
            return list.size() == 1 ? list.get(0) : listExpr(list);
        }
        if (!kind.equals("i")) {
            throw syntax("unexpected '" + text + "'");
        }
        if (text.equals("true") || text.equals("false")) {
            m_pos++;
            return constant(Boolean.valueOf(text), IDfAttr.DF_BOOLEAN);
        }
        if (text.equals("user")) {
            m_pos++;
            return constant(m_session.user(), IDfAttr.DF_STRING);
        }
        if (text.equals("nulldate")) {
            m_pos++;
            return constant(DfTime.DF_NULLDATE, IDfAttr.DF_TIME);
        }
        if (text.equals("nullstring")) {
            m_pos++;
            return constant("", IDfAttr.DF_STRING);
        }
        if (text.equals("nullid")) {
            m_pos++;
            return constant(DfId.DF_NULLID, IDfAttr.DF_ID);
        }
        if (peekAt(1).equals("(") && !m_tokens.get(m_pos + 1)[0].equals("s")) {
            return parseFunction();
        }
        m_pos++;
        String qualifier = null;
        String name = text;
        if (accept(".")) {
            qualifier = name;
            name = identifier();
        }
        if (name.equals("mfile_url") && accept("(")) {
            return mfileUrl(qualifier);
        }
        return new AttrRef(qualifier, name);
    }

    private Expr listExpr(final List<Expr> list) {
        return new Expr() {
            List<Object> eval(Ctx ctx) throws DfException {
                List<Object> result = new ArrayList<Object>();
                for (Expr e : list) {
                    result.addAll(e.eval(ctx));
                }
                return result;
            }
        };
    }

    /** An uncorrelated subquery: the values of its first column (evaluated once). */
    private Expr subquery() throws DfException {
        final Select select = parseSelect();
        return new Expr() {
            private List<Object> m_values;

            List<Object> eval(Ctx ctx) throws DfException {
                if (m_values == null) {
                    Result r = runSelect(select);
                    m_values = new ArrayList<Object>();
                    String first = r.columns.isEmpty() ? null : r.columns.get(0).getName();
                    for (DfObjectData row : r.rows) {
                        m_values.addAll(row.get(first));
                    }
                }
                return m_values;
            }

            DfAttrDef column(String name, List<Source> sources) {
                Item item = select.items.get(0);
                return item.star ? super.column(name, sources) : item.expr.column(name, select.sources);
            }
        };
    }

    private final class AttrRef extends Expr {
        final String qualifier;
        final String name;
        int source = -1;
        /** A type name as qualifier that is no source of the select stands for the first source (type.MFILE_URL). */
        boolean typeQualifier;

        AttrRef(String qualifier, String name) {
            this.qualifier = qualifier;
            this.name = name;
        }

        int source(List<Source> sources, DfObjectData[] tuple) throws DfException {
            if (source >= 0) {
                return source;
            }
            for (int i = 0; i < sources.size() && qualifier != null; i++) {
                Source s = sources.get(i);
                if (qualifier.equals(s.alias) || (s.alias == null && qualifier.equals(s.type))) {
                    return source = i;
                }
            }
            if (qualifier != null && typeQualifier && m_repository.type(qualifier) != null) {
                return source = 0;
            }
            if (qualifier != null) {
                throw new DfException("DM_QUERY_E_NOT_ATTRIBUTE", "Unknown qualifier " + qualifier + "." + name, null, null);
            }
            if (sources.size() == 1) {
                return source = 0;
            }
            for (int i = 0; i < sources.size(); i++) {
                if (sources.get(i).def.attr(name) != null) {
                    return source = i;
                }
            }
            for (int i = 0; tuple != null && i < tuple.length; i++) {
                if (tuple[i].values.containsKey(name)) {
                    return i;
                }
            }
            return 0;
        }

        List<Object> eval(Ctx ctx) throws DfException {
            DfObjectData d = ctx.tuple[source(ctx.sources, ctx.tuple)];
            List<Object> values = d.get(name);
            DfAttrDef def = m_repository.typeOf(d).attr(name);
            if (values.isEmpty() && def != null && !def.isRepeating()) {
                return Collections.singletonList(new DfValue(null, def.getDataType()).toType(def.getDataType()));
            }
            return values;
        }

        DfAttrDef column(String columnName, List<Source> sources) {
            try {
                Source s = sources.get(source(sources, null));
                DfAttrDef def = s.def.attr(name);
                if (def != null) {
                    return new DfAttrDef(columnName, def.getDataType(), def.isRepeating(), def.getLength());
                }
                for (DfObjectData d : m_repository.objectsOfType(s.type)) {
                    if (d.repeatingExtras.contains(name)) {
                        return new DfAttrDef(columnName, IDfAttr.DF_STRING, true, 0);
                    }
                }
            } catch (DfException e) {
                // unknown qualifier: reported when evaluated
            }
            return super.column(columnName, sources);
        }
    }

    private Expr parseFunction() throws DfException {
        final String name = identifier();
        expect("(");
        if (name.equals("mfile_url")) {
            return mfileUrl(null);
        }
        if (name.equals("date")) {
            if (peekKind().equals("i") && Arrays.asList("now", "today", "yesterday", "tomorrow").contains(peek())) {
                String word = identifier();
                expect(")");
                Calendar calendar = Calendar.getInstance();
                if (!word.equals("now")) {
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                    calendar.add(Calendar.DAY_OF_MONTH, word.equals("yesterday") ? -1 : word.equals("tomorrow") ? 1 : 0);
                }
                return constant(new DfTime(calendar.getTime()), IDfAttr.DF_TIME);
            }
        }
        final boolean distinct = accept("distinct");
        final List<Expr> args = new ArrayList<Expr>();
        boolean star = false;
        if (accept("*")) {
            star = true;
        } else if (!peekIs(")")) {
            do {
                args.add(parseExpr());
            } while (accept(","));
        }
        expect(")");
        final boolean countAll = star;
        final boolean isAggregate = Arrays.asList("count", "min", "max", "sum", "avg").contains(name);
        if (!isAggregate && !Arrays.asList("upper", "lower", "substr", "substring", "date", "id", "trim").contains(name)) {
            throw syntax("function " + name + " is not supported by the DFC stand-in");
        }
        return new Expr() {
            List<Object> eval(Ctx ctx) throws DfException {
                if (isAggregate) {
                    throw syntax("aggregate " + name + " outside of the select list");
                }
                List<Object> values = args.isEmpty() ? Collections.emptyList() : args.get(0).eval(ctx);
                List<Object> result = new ArrayList<Object>();
                for (Object v : values) {
                    result.add(scalar(name, v, args, ctx));
                }
                return result;
            }

            boolean aggregate() {
                return isAggregate;
            }

            List<Object> aggregate(List<DfObjectData[]> tuples, Ctx ctx) throws DfException {
                List<Object> values = new ArrayList<Object>();
                Set<String> seen = new HashSet<String>();
                for (DfObjectData[] tuple : tuples) {
                    ctx.tuple = tuple;
                    if (countAll) {
                        values.add(1);
                        continue;
                    }
                    for (Object v : args.get(0).eval(ctx)) {
                        if (!isNullValue(v, "null") && (!distinct || seen.add(string(v)))) {
                            values.add(v);
                        }
                    }
                }
                if (name.equals("count")) {
                    return Collections.<Object>singletonList(values.size());
                }
                if (values.isEmpty()) {
                    return Collections.emptyList();
                }
                if (name.equals("min") || name.equals("max")) {
                    Object best = values.get(0);
                    for (Object v : values) {
                        Integer c = compare(v, best);
                        if (c != null && (name.equals("min") ? c < 0 : c > 0)) {
                            best = v;
                        }
                    }
                    return Collections.singletonList(best);
                }
                double sum = 0;
                for (Object v : values) {
                    sum += DfValue.of(v).asDouble();
                }
                return Collections.<Object>singletonList(name.equals("sum") ? sum : sum / values.size());
            }

            DfAttrDef column(String columnName, List<Source> sources) {
                if (name.equals("count")) {
                    return new DfAttrDef(columnName, IDfAttr.DF_INTEGER, false, 0);
                } else if (name.equals("sum") || name.equals("avg")) {
                    return new DfAttrDef(columnName, IDfAttr.DF_DOUBLE, false, 0);
                } else if (name.equals("min") || name.equals("max")) {
                    DfAttrDef d = args.get(0).column(columnName, sources);
                    return new DfAttrDef(columnName, d.getDataType(), false, 0);
                } else if (name.equals("date")) {
                    return new DfAttrDef(columnName, IDfAttr.DF_TIME, false, 0);
                } else if (name.equals("id")) {
                    return new DfAttrDef(columnName, IDfAttr.DF_ID, false, 0);
                }
                DfAttrDef d = args.isEmpty() ? null : args.get(0).column(columnName, sources);
                return new DfAttrDef(columnName, IDfAttr.DF_STRING, d != null && d.isRepeating(), 0);
            }
        };
    }

    /**
     * MFILE_URL('format', page, 'modifier') after its "(": the URLs (file: URLs of the content files) of the contents of
     * the object of the (qualified) source in that format and page, page modifier too when the content has one.
     */
    private Expr mfileUrl(String qualifier) throws DfException {
        final List<Expr> args = new ArrayList<Expr>();
        do {
            args.add(parseExpr());
        } while (accept(","));
        expect(")");
        final AttrRef object = new AttrRef(qualifier, "r_object_id");
        object.typeQualifier = true;
        return new Expr() {
            List<Object> eval(Ctx ctx) throws DfException {
                List<Object> result = new ArrayList<Object>();
                List<Object> ids = object.eval(ctx);
                String id = ids.isEmpty() ? "" : string(ids.get(0));
                String format = args.isEmpty() ? "" : string(first(args.get(0).eval(ctx)));
                String page = args.size() < 2 ? "0" : string(first(args.get(1).eval(ctx)));
                String modifier = args.size() < 3 ? "" : string(first(args.get(2).eval(ctx)));
                for (DfObjectData c : m_repository.objectsOfType("dmr_content")) {
                    if (c.strings("parent_id").contains(id) && c.string("full_format").equals(format)
                        && c.strings("page").contains(page) && (c.string("page_modifier").isEmpty()
                        || c.string("page_modifier").equals(modifier))) {
                        result.add(m_repository.contentFile(c.id).toURI().toString());
                    }
                }
                return result;
            }

            DfAttrDef column(String name, List<Source> sources) {
                return new DfAttrDef(name, IDfAttr.DF_STRING, true, 0);
            }
        };
    }

    private static Object first(List<Object> values) {
        return values.isEmpty() ? null : values.get(0);
    }

    private Object scalar(String name, Object v, List<Expr> args, Ctx ctx) throws DfException {
        if (name.equals("upper")) {
            return string(v).toUpperCase(Locale.ROOT);
        } else if (name.equals("lower")) {
            return string(v).toLowerCase(Locale.ROOT);
        } else if (name.equals("trim")) {
            return string(v).trim();
        } else if (name.equals("id")) {
            return new DfId(string(v));
        } else if (name.equals("date")) {
            String pattern = args.size() > 1 ? string(args.get(1).eval(ctx).get(0)) : null;
            return pattern == null ? new DfTime(string(v)) : new DfTime(string(v), pattern);
        }
        String s = string(v);
        int start = Math.max(DfValue.of(args.get(1).eval(ctx).get(0)).asInteger(), 1) - 1;
        int length = args.size() > 2 ? DfValue.of(args.get(2).eval(ctx).get(0)).asInteger() : s.length();
        return start >= s.length() ? "" : s.substring(start, Math.min(s.length(), start + Math.max(length, 0)));
    }

    // ================================================================== values

    static String string(Object v) {
        return v == null ? "" : DfValue.of(v).asString();
    }

    private static boolean isNullValue(Object v, String kind) {
        if (v == null) {
            return true;
        }
        if (v instanceof IDfTime) {
            return ((IDfTime) v).isNullDate() && !kind.equals("nullstring") && !kind.equals("nullid");
        }
        if (v instanceof IDfId) {
            return ((IDfId) v).isNull() && (kind.equals("null") || kind.equals("nullid"));
        }
        if (v instanceof String) {
            return ((String) v).isEmpty() && (kind.equals("null") || kind.equals("nullstring"));
        }
        return false;
    }

    private static Pattern likePattern(String pattern, String escape) {
        StringBuilder regex = new StringBuilder();
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (escape != null && !escape.isEmpty() && c == escape.charAt(0) && i + 1 < pattern.length()) {
                regex.append(Pattern.quote(String.valueOf(pattern.charAt(++i))));
            } else if (c == '%') {
                regex.append(".*");
            } else if (c == '_') {
                regex.append('.');
            } else {
                regex.append(Pattern.quote(String.valueOf(c)));
            }
        }
        return Pattern.compile(regex.toString(), Pattern.DOTALL);
    }

    /** Compares two values after converting them to a common type (time, boolean, number, id, string). */
    static Integer compare(Object a, Object b) {
        if (a == null || b == null) {
            return null;
        }
        if (a instanceof IDfTime || b instanceof IDfTime) {
            IDfTime ta = DfValue.of(a).asTime();
            IDfTime tb = DfValue.of(b).asTime();
            return ta.compareTo(tb);
        }
        if (a instanceof Boolean || b instanceof Boolean) {
            return Boolean.valueOf(DfValue.of(a).asBoolean()).compareTo(DfValue.of(b).asBoolean());
        }
        if (a instanceof Number || b instanceof Number) {
            if (isNumeric(a) && isNumeric(b)) {
                return Double.compare(DfValue.of(a).asDouble(), DfValue.of(b).asDouble());
            }
            return string(a).compareTo(string(b));
        }
        if (a instanceof IDfId || b instanceof IDfId) {
            return string(a).compareToIgnoreCase(string(b));
        }
        return string(a).compareTo(string(b));
    }

    // ================================================================== evaluation

    private static final class Result {
        List<DfAttrDef> columns = new ArrayList<DfAttrDef>();
        List<DfObjectData> rows = new ArrayList<DfObjectData>();
        List<DfObjectData[]> tuples = new ArrayList<DfObjectData[]>();
        Ctx ctx;
    }

    private boolean visible(DfObjectData d, Source source) {
        if (!m_repository.isA(d, source.type)) {
            return false;
        }
        if (m_repository.isA(d, "dm_sysobject")) {
            if (!source.all && !d.bool("i_has_folder")) {
                return false;
            }
            return m_superUser || m_repository.permit(d, m_session.user(), m_groups, m_acls) >= DfRepository.PERMIT_BROWSE;
        }
        return true;
    }

    private Result runSelect(Select select) throws DfException {
        Result result = new Result();
        Ctx ctx = new Ctx(select.sources);
        result.ctx = ctx;
        List<List<DfObjectData>> candidates = new ArrayList<List<DfObjectData>>();
        for (Source source : select.sources) {
            List<DfObjectData> list = new ArrayList<DfObjectData>();
            if (source.table != 0) {
                list.addAll(tableRows(source));
            } else if (select.tree != null && candidates.isEmpty()) {
                for (DfObjectData d : treeRows(select.tree, ctx)) {
                    if (visible(d, source)) {
                        list.add(d);
                    }
                }
            } else {
                for (DfObjectData d : m_repository.objectsOfType(source.type)) {
                    if (visible(d, source)) {
                        list.add(d);
                    }
                }
            }
            candidates.add(list);
        }
        List<DfObjectData[]> tuples = new ArrayList<DfObjectData[]>();
        cross(candidates, 0, new DfObjectData[candidates.size()], tuples, both(select.search, select.where), ctx);

        boolean aggregate = false;
        for (Item item : select.items) {
            if (item.star) {
                if (select.sources.size() != 1) {
                    throw syntax("* with several types");
                }
                for (DfAttrDef a : select.sources.get(0).def.allAttrs()) {
                    addColumn(result, a);
                }
            } else {
                aggregate |= item.expr.aggregate();
                String name = item.alias != null ? item.alias : item.expr instanceof AttrRef
                    ? ((AttrRef) item.expr).name : item.expr.text.toLowerCase(Locale.ROOT);
                addColumn(result, item.expr.column(name, select.sources));
            }
        }
        if (aggregate) {
            DfObjectData row = new DfObjectData("", "dm_collection");
            int col = 0;
            for (Item item : select.items) {
                DfAttrDef column = result.columns.get(col++);
                List<Object> values = item.expr.aggregate() ? item.expr.aggregate(tuples, ctx)
                    : tuples.isEmpty() ? Collections.emptyList() : evalOn(item.expr, tuples.get(0), ctx);
                row.setAll(column.getName(), values);
            }
            result.rows.add(row);
            result.tuples.add(tuples.isEmpty() ? new DfObjectData[0] : tuples.get(0));
            return result;
        }
        Set<List<Object>> distinct = new HashSet<List<Object>>();
        for (DfObjectData[] tuple : tuples) {
            ctx.tuple = tuple;
            DfObjectData row = new DfObjectData("", "dm_collection");
            int col = 0;
            for (Item item : select.items) {
                if (item.star) {
                    for (DfAttrDef a : select.sources.get(0).def.allAttrs()) {
                        DfAttrDef column = result.columns.get(col++);
                        row.setAll(column.getName(), tuple[0].get(a.getName()));
                    }
                    continue;
                }
                DfAttrDef column = result.columns.get(col++);
                List<Object> values = item.expr.eval(ctx);
                if (!column.isRepeating() && values.size() > 1) {
                    values = values.subList(0, 1);
                }
                row.setAll(column.getName(), values);
            }
            if (select.distinct && !distinct.add(new ArrayList<Object>(rowValues(result, row)))) {
                continue;
            }
            Object id = row.first("r_object_id");
            DfObjectData finalRow = new DfObjectData(id == null ? "" : id.toString(), "dm_collection");
            finalRow.values.putAll(row.values);
            result.rows.add(finalRow);
            result.tuples.add(tuple);
        }
        return result;
    }

    private static List<Object> evalOn(Expr expr, DfObjectData[] tuple, Ctx ctx) throws DfException {
        ctx.tuple = tuple;
        return expr.eval(ctx);
    }

    private static List<Object> rowValues(Result result, DfObjectData row) {
        List<Object> values = new ArrayList<Object>();
        for (DfAttrDef c : result.columns) {
            values.add(row.get(c.getName()));
        }
        return values;
    }

    private static void addColumn(Result result, DfAttrDef column) {
        for (DfAttrDef c : result.columns) {
            if (c.getName().equals(column.getName())) {
                result.columns.add(new DfAttrDef(column.getName() + "_" + result.columns.size(), column.getDataType(),
                    column.isRepeating(), column.getLength()));
                return;
            }
        }
        result.columns.add(column);
    }

    private void cross(List<List<DfObjectData>> candidates, int index, DfObjectData[] current, List<DfObjectData[]> out,
        Cond where, Ctx ctx) throws DfException {
        if (index == candidates.size()) {
            DfObjectData[] tuple = current.clone();
            ctx.tuple = tuple;
            if (where == null || where.test(ctx)) {
                out.add(tuple);
            }
            return;
        }
        for (DfObjectData d : candidates.get(index)) {
            current[index] = d;
            cross(candidates, index + 1, current, out, where, ctx);
        }
    }

    private DfCollection run(final Statement statement) throws DfException {
        Result first = null;
        List<DfObjectData> rows = new ArrayList<DfObjectData>();
        final List<DfObjectData[]> tuples = new ArrayList<DfObjectData[]>();
        for (Select select : statement.selects) {
            Result r = runSelect(select);
            if (first == null) {
                first = r;
            } else if (r.columns.size() != first.columns.size()) {
                throw syntax("the selects of the UNION have different column counts");
            }
            for (int i = 0; i < r.rows.size(); i++) {
                DfObjectData row = r.rows.get(i);
                if (first != r) {
                    DfObjectData mapped = new DfObjectData(row.id, "dm_collection");
                    for (int c = 0; c < first.columns.size(); c++) {
                        mapped.setAll(first.columns.get(c).getName(), row.get(r.columns.get(c).getName()));
                    }
                    row = mapped;
                }
                rows.add(row);
                tuples.add(first == r ? r.tuples.get(i) : null);
            }
        }
        if (statement.unionAll.contains(Boolean.FALSE)) {
            // UNION (without ALL) keeps one row of each set of equal rows
            Set<List<Object>> unique = new HashSet<List<Object>>();
            for (int i = 0; i < rows.size(); i++) {
                if (!unique.add(rowValues(first, rows.get(i)))) {
                    rows.remove(i);
                    tuples.remove(i--);
                }
            }
        }
        if (!statement.orders.isEmpty()) {
            final Result columns = first;
            final List<List<Object>> keys = new ArrayList<List<Object>>();
            for (int i = 0; i < rows.size(); i++) {
                List<Object> key = new ArrayList<Object>();
                for (Order o : statement.orders) {
                    key.add(orderValue(o, columns, rows.get(i), tuples.get(i)));
                }
                keys.add(key);
            }
            Integer[] order = new Integer[rows.size()];
            for (int i = 0; i < order.length; i++) {
                order[i] = i;
            }
            Arrays.sort(order, new Comparator<Integer>() {
                public int compare(Integer x, Integer y) {
                    for (int k = 0; k < statement.orders.size(); k++) {
                        Object a = keys.get(x).get(k);
                        Object b = keys.get(y).get(k);
                        int c = a == null ? (b == null ? 0 : -1) : b == null ? 1 : nullSafe(DfDqlEngine.compare(a, b));
                        if (c != 0) {
                            return statement.orders.get(k).desc ? -c : c;
                        }
                    }
                    return 0;
                }
            });
            List<DfObjectData> sorted = new ArrayList<DfObjectData>();
            for (Integer i : order) {
                sorted.add(rows.get(i));
            }
            rows = sorted;
        }
        if (statement.returnTop > 0 && rows.size() > statement.returnTop) {
            rows = new ArrayList<DfObjectData>(rows.subList(0, statement.returnTop));
        }
        return new DfCollection(m_session, first.columns, rows);
    }

    // ================================================================== tables and trees

    /**
     * The rows of a type's table: type_s, one row per object with its single attributes; type_r, one row per index of
     * the repeating attributes (i_position -1 for the first values, -2 for the second...), with r_object_id. All the
     * objects of the type and its subtypes (all versions, no permit filter: the raw tables).
     */
    private List<DfObjectData> tableRows(Source source) {
        List<DfObjectData> result = new ArrayList<DfObjectData>();
        List<DfAttrDef> attrs = source.def.allAttrs();
        for (DfObjectData d : m_repository.objectsOfType(source.type)) {
            if (source.table == 's') {
                DfObjectData row = new DfObjectData(d.id, d.type);
                for (DfAttrDef a : attrs) {
                    if (!a.isRepeating()) {
                        row.setAll(a.getName(), d.get(a.getName()));
                    }
                }
                result.add(row);
                continue;
            }
            int count = 0;
            for (DfAttrDef a : attrs) {
                if (a.isRepeating()) {
                    count = Math.max(count, d.get(a.getName()).size());
                }
            }
            for (int i = 0; i < count; i++) {
                DfObjectData row = new DfObjectData(d.id, d.type);
                row.setAll("r_object_id", d.get("r_object_id"));
                row.set("i_position", -(i + 1));
                for (DfAttrDef a : attrs) {
                    if (a.isRepeating()) {
                        List<Object> values = d.get(a.getName());
                        row.setAll(a.getName(), i < values.size() ? Collections.singletonList(values.get(i))
                            : Collections.emptyList());
                    }
                }
                result.add(row);
            }
        }
        return result;
    }

    /**
     * The objects of IN DOCUMENT (the document and its components from dmr_containment: for each component the version
     * with the binding label, else the first version satisfying WITH, else the CURRENT one) or IN ASSEMBLY (the document
     * and the components of its assembly, dmr_assembly records with book_id = the document), direct components only
     * unless DESCEND. Each row also has the pseudo attributes parent (id of the parent in the tree) and depth (0: the
     * document itself).
     */
    private List<DfObjectData> treeRows(TreeClause tree, Ctx ctx) throws DfException {
        List<DfObjectData> result = new ArrayList<DfObjectData>();
        List<Object> roots = tree.root.eval(ctx);
        DfObjectData root = roots.isEmpty() ? null : m_repository.get(string(roots.get(0)));
        if (root == null) {
            return result;
        }
        result.add(treeRow(root, DfId.DF_NULLID_STR, 0));
        if (tree.assembly) {
            List<DfObjectData> parts = new ArrayList<DfObjectData>();
            if (m_repository.type("dmr_assembly") != null) {
                for (DfObjectData a : m_repository.objectsOfType("dmr_assembly")) {
                    if (a.string("book_id").equalsIgnoreCase(root.id) && (tree.descend || a.integer("depth_no") <= 1)) {
                        parts.add(a);
                    }
                }
            }
            sortByOrder(parts);
            for (DfObjectData a : parts) {
                DfObjectData component = m_repository.get(a.string("component_id"));
                if (component != null) {
                    String parent = a.string("parent_id");
                    result.add(treeRow(component, DfId.isObjectId(parent) ? parent : root.id, Math.max(a.integer("depth_no"), 1)));
                }
            }
            return result;
        }
        Set<String> path = new HashSet<String>();
        path.add(root.string("i_chronicle_id").toLowerCase(Locale.ROOT));
        expandTree(tree, root, 1, path, result);
        return result;
    }

    private void expandTree(TreeClause tree, DfObjectData parent, int depth, Set<String> path, List<DfObjectData> out)
        throws DfException {
        List<DfObjectData> links = new ArrayList<DfObjectData>();
        for (DfObjectData c : m_repository.objectsOfType("dmr_containment")) {
            if (c.string("parent_id").equalsIgnoreCase(parent.id)) {
                links.add(c);
            }
        }
        sortByOrder(links);
        for (DfObjectData c : links) {
            String chronicle = c.string("component_id").toLowerCase(Locale.ROOT);
            if (path.contains(chronicle)) {
                continue;
            }
            DfObjectData chosen = null;
            String binding = c.string("version_label");
            for (DfObjectData v : m_repository.objectsOfType("dm_sysobject")) {
                if (!v.string("i_chronicle_id").equalsIgnoreCase(chronicle)) {
                    continue;
                }
                boolean fits;
                if (!binding.isEmpty()) {
                    fits = v.strings("r_version_label").contains(binding);
                } else if (tree.with != null) {
                    Ctx withCtx = new Ctx(Collections.singletonList(new Source()));
                    withCtx.sources.get(0).type = v.type;
                    withCtx.sources.get(0).def = m_repository.typeOf(v);
                    withCtx.tuple = new DfObjectData[] {v};
                    fits = tree.with.test(withCtx);
                } else {
                    fits = v.strings("r_version_label").contains("CURRENT");
                }
                if (fits) {
                    chosen = v;
                    break;
                }
            }
            if (chosen == null) {
                continue;
            }
            out.add(treeRow(chosen, parent.id, depth));
            if (tree.descend) {
                path.add(chronicle);
                expandTree(tree, chosen, depth + 1, path, out);
                path.remove(chronicle);
            }
        }
    }

    private static void sortByOrder(List<DfObjectData> records) {
        Collections.sort(records, new Comparator<DfObjectData>() {
            public int compare(DfObjectData a, DfObjectData b) {
                return a.integer("order_no") - b.integer("order_no");
            }
        });
    }

    private static DfObjectData treeRow(DfObjectData object, String parentId, int depth) {
        DfObjectData row = object.copy();
        row.set("parent", new DfId(parentId));
        row.set("depth", depth);
        return row;
    }


    private static int nullSafe(Integer c) {
        return c == null ? 0 : c;
    }

    private Object orderValue(Order o, Result result, DfObjectData row, DfObjectData[] tuple) throws DfException {
        String column = null;
        if (o.position > 0) {
            if (o.position > result.columns.size()) {
                throw syntax("ORDER BY " + o.position);
            }
            column = result.columns.get(o.position - 1).getName();
        } else if (o.expr instanceof AttrRef && ((AttrRef) o.expr).qualifier == null) {
            column = ((AttrRef) o.expr).name;
        }
        if (column != null && result.columns.size() > 0) {
            for (DfAttrDef c : result.columns) {
                if (c.getName().equals(column)) {
                    return row.first(column);
                }
            }
        }
        if (tuple == null || tuple.length == 0) {
            return null;
        }
        List<Object> values = evalOn(o.expr, tuple, result.ctx);
        return values.isEmpty() ? null : values.get(0);
    }

    // ================================================================== batch 6: full text, DELETE, EXECUTE

    private static Cond both(final Cond a, final Cond b) {
        if (a == null || b == null) {
            return a == null ? b : a;
        }
        return new Cond() {
            boolean test(Ctx ctx) throws DfException {
                return a.test(ctx) && b.test(ctx);
            }
        };
    }

    private Cond parseFullTextOr() throws DfException {
        Cond c = parseFullTextAnd();
        while (accept("or")) {
            final Cond a = c;
            final Cond b = parseFullTextAnd();
            c = new Cond() {
                boolean test(Ctx ctx) throws DfException {
                    return a.test(ctx) || b.test(ctx);
                }
            };
        }
        return c;
    }

    private Cond parseFullTextAnd() throws DfException {
        Cond c = parseFullTextTerm();
        while (accept("and")) {
            c = both(c, parseFullTextTerm());
        }
        return c;
    }

    private Cond parseFullTextTerm() throws DfException {
        if (accept("not")) {
            return negate(parseFullTextTerm(), true);
        }
        if (accept("(")) {
            Cond c = parseFullTextOr();
            expect(")");
            return c;
        }
        if (!peekKind().equals("s")) {
            throw syntax("expected a quoted full-text expression but found '" + peek() + "'");
        }
        final String text = m_tokens.get(m_pos++)[1];
        return new Cond() {
            boolean test(Ctx ctx) throws DfException {
                return ctx.tuple.length > 0 && fullTextMatch(ctx.tuple[0], text);
            }
        };
    }

    private static List<String> words(String text) {
        List<String> result = new ArrayList<String>();
        for (String w : text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}*?]+")) {
            if (!w.isEmpty()) {
                result.add(w);
            }
        }
        return result;
    }

    private static boolean wordMatches(String pattern, String word) {
        if (pattern.indexOf('*') < 0 && pattern.indexOf('?') < 0) {
            return pattern.equals(word);
        }
        StringBuilder regex = new StringBuilder();
        for (String part : pattern.split("(?=[*?])|(?<=[*?])")) {
            regex.append(part.equals("*") ? "[\\p{L}\\p{N}]*" : part.equals("?") ? "[\\p{L}\\p{N}]"
                : Pattern.quote(part));
        }
        return word.matches(regex.toString());
    }

    /** The words of the object's name and string attributes (one list per value) match every word and phrase. */
    private boolean fullTextMatch(DfObjectData d, String text) {
        DfTypeDef type = m_repository.typeOf(d);
        List<List<String>> values = new ArrayList<List<String>>();
        for (Map.Entry<String, List<Object>> e : d.values.entrySet()) {
            DfAttrDef def = type.attr(e.getKey());
            if (def != null && def.getDataType() != IDfAttr.DF_STRING) {
                continue;
            }
            for (Object v : e.getValue()) {
                if (v instanceof String && !((String) v).isEmpty()) {
                    values.add(words((String) v));
                }
            }
        }
        List<List<String>> terms = new ArrayList<List<String>>();
        String[] parts = text.split("\"", -1);
        for (int i = 0; i < parts.length; i++) {
            if (i % 2 == 1) {
                List<String> phrase = words(parts[i]);
                if (!phrase.isEmpty()) {
                    terms.add(phrase);
                }
            } else {
                for (String w : words(parts[i])) {
                    terms.add(Collections.singletonList(w));
                }
            }
        }
        if (terms.isEmpty()) {
            return false;
        }
        for (List<String> term : terms) {
            boolean found = false;
            for (List<String> value : values) {
                for (int start = 0; !found && start + term.size() <= value.size(); start++) {
                    boolean all = true;
                    for (int k = 0; all && k < term.size(); k++) {
                        all = wordMatches(term.get(k), value.get(start + k));
                    }
                    found = all;
                }
                if (found) {
                    break;
                }
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    private void endOfStatement() throws DfException {
        if (peekIs(";")) {
            m_pos++;
        }
        if (!peekIs("")) {
            throw syntax("unexpected '" + peek() + "'");
        }
    }

    private DfCollection singleRow(List<DfAttrDef> columns, List<DfObjectData> rows) {
        return new DfCollection(m_session, columns, rows);
    }

    /** DELETE type [(ALL)] [alias] OBJECTS [WHERE cond]: destroys the objects (each with its own delete rules). */
    private DfCollection deleteObjects() throws DfException {
        Source source = new Source();
        source.type = identifier();
        if (peekIs("(") && peekAt(1).equals("all") && peekAt(2).equals(")")) {
            m_pos += 3;
            source.all = true;
        }
        if (!peekIs("objects")) {
            source.alias = identifier();
        }
        expect("objects");
        source.def = m_repository.type(source.type);
        if (source.def == null) {
            throw new DfException("DM_QUERY_E_REG_TABLE_QUAL", "Bad table name " + source.type
                + ": type does not exist", null, null);
        }
        Cond where = accept("where") ? parseOr() : null;
        endOfStatement();
        List<DfObjectData> list = new ArrayList<DfObjectData>();
        for (DfObjectData d : m_repository.objectsOfType(source.type)) {
            if (visible(d, source)) {
                list.add(d);
            }
        }
        List<DfObjectData[]> tuples = new ArrayList<DfObjectData[]>();
        cross(Collections.singletonList(list), 0, new DfObjectData[1], tuples, where, new Ctx(Collections.singletonList(source)));
        int count = 0;
        for (DfObjectData[] tuple : tuples) {
            if (m_repository.get(tuple[0].id) == null) {
                continue;  // went with an object destroyed before (e.g. its workflow)
            }
            m_session.getObject(new DfId(tuple[0].id)).destroy();
            count++;
        }
        DfObjectData row = new DfObjectData("", "dm_collection");
        row.set("objects_deleted", count);
        return singleRow(Collections.singletonList(new DfAttrDef("objects_deleted", IDfAttr.DF_INTEGER, false, 0)),
            Collections.singletonList(row));
    }

    /** EXECUTE show_sessions | list_resources | list_targets [WITH ...] (arguments ignored). */
    private DfCollection executeMethod() throws DfException {
        String method = identifier();
        while (!peekIs("") && !peekIs(";")) {
            m_pos++;
        }
        endOfStatement();
        List<DfObjectData> rows = new ArrayList<DfObjectData>();
        List<DfAttrDef> columns = new ArrayList<DfAttrDef>();
        if (method.equals("show_sessions")) {
            for (String c : new String[] {"session", "user_name", "user_authentication", "client_lib_ver", "client_host",
                "last_used", "session_status"}) {
                columns.add(new DfAttrDef(c, IDfAttr.DF_STRING, false, 255));
            }
            for (DfSession session : DfSession.openSessions(m_repository)) {
                DfObjectData row = new DfObjectData("", "dm_collection");
                row.set("session", session.sessionId());
                row.set("user_name", session.user());
                row.set("user_authentication", session.authentication());
                row.set("client_lib_ver", com.seldevia.fc.client.impl.VersionFinder.getDFCVersion());
                row.set("client_host", session.hostName());
                row.set("last_used", new java.text.SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy", Locale.ENGLISH)
                    .format(new java.util.Date(session.lastUsed())));
                row.set("session_status", session.isConnected() ? "Active" : "Inactive");
                rows.add(row);
            }
        } else if (method.equals("list_resources")) {
            columns.add(new DfAttrDef("file_handles_in_use", IDfAttr.DF_INTEGER, false, 0));
            columns.add(new DfAttrDef("file_handles_max", IDfAttr.DF_INTEGER, false, 0));
            columns.add(new DfAttrDef("session_heap_size_in_use", IDfAttr.DF_INTEGER, false, 0));
            java.lang.management.OperatingSystemMXBean os = java.lang.management.ManagementFactory.getOperatingSystemMXBean();
            DfObjectData row = new DfObjectData("", "dm_collection");
            if (os instanceof com.sun.management.UnixOperatingSystemMXBean) {
                row.set("file_handles_in_use", (int) ((com.sun.management.UnixOperatingSystemMXBean) os).getOpenFileDescriptorCount());
                row.set("file_handles_max", (int) Math.min(Integer.MAX_VALUE,
                    ((com.sun.management.UnixOperatingSystemMXBean) os).getMaxFileDescriptorCount()));
            }
            Runtime rt = Runtime.getRuntime();
            row.set("session_heap_size_in_use", (int) Math.min(Integer.MAX_VALUE, rt.totalMemory() - rt.freeMemory()));
            rows.add(row);
        } else if (method.equals("list_targets")) {
            columns.add(new DfAttrDef("projection_targets", IDfAttr.DF_STRING, false, 255));
            columns.add(new DfAttrDef("projection_ports", IDfAttr.DF_INTEGER, false, 0));
            columns.add(new DfAttrDef("docbroker_status", IDfAttr.DF_STRING, false, 64));
            for (DfObjectData server : m_repository.objectsOfType("dm_server_config")) {
                List<String> targets = server.strings("projection_targets");
                List<Object> ports = server.get("projection_ports");
                for (int i = 0; i < targets.size(); i++) {
                    DfObjectData row = new DfObjectData("", "dm_collection");
                    row.set("projection_targets", targets.get(i));
                    row.set("projection_ports", i < ports.size() ? DfValue.of(ports.get(i)).asInteger() : 0);
                    row.set("docbroker_status", "Docbase registered (in-process docbroker)");
                    rows.add(row);
                }
            }
        } else {
            throw new DfException("DM_QUERY_E_NOT_SUPPORTED", "The administration method " + method
                + " is not run by the DFC stand-in", null, null);
        }
        return singleRow(columns, rows);
    }
}
