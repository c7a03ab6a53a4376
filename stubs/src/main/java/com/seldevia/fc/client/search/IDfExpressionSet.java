/* Stand-in for DFC (Documentum Foundation Classes): a set of search conditions of a query builder, joined by one logical
   operator (0 AND, 1 OR): attribute conditions (attribute, data type, operator, case sensitivity, value or range),
   nested sets and full-text words. The query builder implements it. */
package com.seldevia.fc.client.search;

public interface IDfExpressionSet {
    void setLogicalOperator(int logicalOperator);

    IDfExpressionSet addExpressionSet();

    void addFullTextExpression(String words);

    void addSimpleAttrExpression(String attrName, int dataType, int operator, boolean caseSensitive,
        boolean ignoreFullTextIfIndexed, String value);

    void addValueRangeAttrExpression(String attrName, int dataType, int operator, boolean caseSensitive,
        boolean ignoreFullTextIfIndexed, String fromValue, String toValue);
}
