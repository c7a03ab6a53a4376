package com.emc.d2fs.dctm.servlets;

import com.emc.common.java.utils.StringUtil;
import com.emc.d2fs.dctm.api.services.download.D2DownloadProfile;
import com.emc.d2fs.dctm.servlets.multipart.DefaultFileRenamePolicy;
import com.emc.d2fs.dctm.servlets.multipart.MultipartRequest;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Defines D2 Servlet Util.
 */
public final class ServletUtil
{

    /**
     * Logger
     */
    private static final Logger LOG = LoggerFactory.getLogger(ServletUtil.class.getName());

    /**
     * Defines the default download buffer size.
     */
    public static final int DEFAULT_BUFFER_SIZE = 65536;

    /**
     * Defines the D2 Applet User Agent.
     */
    public static final String D2_APPLET_USER_AGENT = "D2 Applet";

    /**
     * Gets the server url where the D2 application is deployed
     *
     * @param request
     * @return the server URL
     */
    public static String getServerURL(HttpServletRequest request)
    {
        final StringBuilder result = new StringBuilder(256);
        result.append(request.getScheme());
        result.append("://");
        result.append(request.getServerName());
        final int port = request.getServerPort();
        if (port != 80)
        {
            result.append(':');
            result.append(port);
        }
        return result.toString();
    }

    /**
     * Gets the context server url where the D2 application is deployed
     *
     * @param request
     * @return the context server URL
     */
    public static String getContextServerURL(HttpServletRequest request)
    {
        final StringBuilder result = new StringBuilder(256);
        result.append(getServerURL(request));
        result.append(request.getContextPath());
        return result.toString();
    }

    /**
     * Compute the content disposition value for HTTP header Content-Disposition
     *
     * @param fileName
     *            : the name of the file
     * @param export
     *            : <code>true</code> if the content must be downloaded as attachment,
     *              otherwise <code>false</code> for inline
     * @return the computed string value
     */
    public static String getContentDisposition(String fileName, boolean export, String userAgent)
    {
        // A null or empty file name yields null, and the caller then sends no Content-Disposition
        // header.
        String result = null;
        if ((fileName != null) && (fileName.length() != 0))
        {
            final StringBuilder buffer = new StringBuilder(128);
            buffer.append(export ? "attachment" : "inline");
            buffer.append(";");
            try
            {
                buffer.append(encodeFileNameParameter(fileName, userAgent));
            }
            catch (UnsupportedEncodingException e)
            {
                // If encoding fails, the value keeps only the disposition type and its trailing
                // semicolon, such as "attachment;".
                LOG.error("{}", e);
            }
            result = buffer.toString();
        }
        return result;
    }

    /*
     * Encode the file name parameter for HTTP header Content-Disposition, according to the user agent
     *
     * @param fileName
     *              : the name of the file
     * @param userAgent
     *              : the user agent of the HTTP request
     * @return the encoded filename parameter
     */
    private static String encodeFileNameParameter(String fileName, String userAgent)
            throws UnsupportedEncodingException
    {
        final String key1 = "Safari";
        final String key2 = "AppleWebKit";
        final String key3 = "Chrome";
        final String key4 = "CriOS";
        final String key5 = "Version/";
        final String key6 = ".";
        // The applet is matched by contains here, but download() compares the whole User-Agent
        // with equals.
        if ((userAgent != null) && userAgent.contains(D2_APPLET_USER_AGENT))
        {
            // The applet gets a plain URL-encoded name in which spaces become "+", such as "my
            // file.pdf" -> "filename=my+file.pdf".
            return "filename=" + URLEncoder.encode(fileName, "UTF-8");
        }
        else if ((userAgent != null) && userAgent.contains(key1) && userAgent.contains(key2)
                && !userAgent.contains(key3) && !userAgent.contains(key4))
        {
            final int posVersion = userAgent.indexOf(key5);
            boolean versionLowerThan6 = false;
            if (posVersion != -1)
            {
                final int i0 = posVersion + key5.length();
                final int i1 = userAgent.indexOf(key6, i0);
                // Only the major version is parsed: "Version/5.1.7 Safari/534" gives "5".
                final String versionStr = userAgent.substring(i0, i1);
                try
                {
                    final int version = Integer.parseInt(versionStr);
                    versionLowerThan6 = version < 6;
                }
                catch (NumberFormatException nfe)
                {
                    // If the major version is not a number, it counts as 6 or later and the name
                    // is encoded.
                    LOG.error("{}", nfe);
                }
            }

            if (versionLowerThan6)
            {
                // Safari before 6 gets the raw file name with no encoding.
                return "filename=" + fileName;
            }
        }

        // URLEncoder turns spaces into "+", which would stay a literal plus in a filename* value,
        // so they are changed to %20. For example, "my file.pdf" ->
        // "filename*=utf-8''my%20file.pdf". A real "+" is already "%2B", so the replace does not
        // touch it.
        return "filename*=utf-8''" + URLEncoder.encode(fileName, "UTF-8").replace("+", "%20");
    }

    /**
     * Download an input file as an inline file or attachment and set the corresponding mime type.
     *
     * @see #download(HttpServletRequest, HttpServletResponse, File, String, boolean, boolean, int)
     */
    public static void download(HttpServletRequest request,
                                HttpServletResponse response,
                                File file,
                                String mime) throws IOException
    {
        download(request, response, file, mime, false, false, DEFAULT_BUFFER_SIZE);
    }

    /**
     * Download an input file as an inline file or attachment and set the corresponding mime type.
     * If <code>export</code> is set to <code>true</code>, the target file will be downloaded as an attachment. Otherwise as an online file.
     * If <code>cache</code> is set to <code>true</code>, the HTTP cache is enabled. Otherwise, the HTTP cache is disabled.
     * If <code>mime</code> is null or empty, the mime <code>application/octet-stream</code> is set.
     *
     * @param request
     *            : the Http request to process.
     * @param response
     *            : the Http response to process.
     * @param file
     *            : the input file to download;
     * @param mime
     *            : the mime type to download;
     * @param export
     *            : <code>true</code> to download as an attachement, <code>false</code> to download as an inline;
     * @param cache
     *            : <code>true</code> to cache, <code>false</code> otherwise;
     * @param bufferSize
     *            : the buffer size;
     * @throws IOException
     *             : in case of any download I/O exceptions.
     */
    public static void download(HttpServletRequest request,
                                HttpServletResponse response,
                                File file,
                                String mime,
                                boolean export,
                                boolean cache,
                                int bufferSize) throws IOException
    {
        // The stream opened here is closed by the list overload, both after copying and when no
        // body is written.
        final InputStream inputStream = new BufferedInputStream(new FileInputStream(file));
        final long inputStreamLength = file.length();
        download(request, response, file.getName(), inputStream, inputStreamLength, mime, export, cache, bufferSize);
    }

    /**
     * Download an input file as an inline file or attachment and set the corresponding mime type.
     * If <code>export</code> is set to <code>true</code>, the target file will be downloaded as an attachment. Otherwise as an online file.
     * If <code>cache</code> is set to <code>true</code>, the HTTP cache is enabled. Otherwise, the HTTP cache is disabled.
     * If <code>mime</code> is null or empty, the mime <code>application/octet-stream</code> is set.
     *
     * @param request
     *            : the Http request to process.
     * @param response
     *            : the Http response to process.
     * @param file
     *            : the input file to download;
     * @param mime
     *            : the mime type to download;
     * @param export
     *            : <code>true</code> to download as an attachement, <code>false</code> to download as an inline;
     * @param cache
     *            : <code>true</code> to cache, <code>false</code> otherwise;
     * @param bufferSize
     *            : the buffer size;
     * @throws IOException
     *             : in case of any download I/O exceptions.
     */
    public static void download(HttpServletRequest request,
                                HttpServletResponse response,
                                String fileName,
                                File file,
                                String mime,
                                boolean export,
                                boolean cache,
                                int bufferSize) throws IOException
    {
        final InputStream inputStream = new BufferedInputStream(new FileInputStream(file));
        final long inputStreamLength = file.length();
        download(request, response, fileName, inputStream, inputStreamLength, mime, export, cache, bufferSize);
    }

    /**
     * Download an input stream as an inline file or attachment and set the corresponding mime type.
     * If <code>mime</code> is null or empty, the mime <code>application/octet-stream</code> is set.
     * The value <code>inputStreamLength</code> fills the HEADER <code>Content-Length</code> in HTTP response.
     *
     * @see #download(HttpServletRequest, HttpServletResponse, String, InputStream, long, String, boolean, boolean, int)
     */
    public static void download(HttpServletRequest request,
                                HttpServletResponse response,
                                String fileName,
                                InputStream inputStream,
                                long inputStreamLength,
                                String mime) throws IOException
    {
        download(request, response, fileName, inputStream, inputStreamLength, mime, false, false, DEFAULT_BUFFER_SIZE);
    }

    /**
     * Download an input stream as an inline file or attachment and set the corresponding mime type.
     * If <code>export</code> is set to <code>true</code>, the target file will be downloaded as an attachment. Otherwise as an online file.
     * If <code>cache</code> is set to <code>true</code>, the HTTP cache is enabled. Otherwise, the HTTP cache is disabled.
     * If <code>mime</code> is null or empty, the mime <code>application/octet-stream</code> is set.
     * The value <code>inputStreamLength</code> fills the HEADER <code>Content-Length</code> in HTTP response.
     * If inputStreamLength is not positive, the available bytes of the stream are used instead.
     *
     * @param request
     *            : the Http request to process.
     * @param response
     *            : the Http response to process.
     * @param inputStream
     *            : the input stream to download;
     * @param mime
     *            : the mime type to download;
     * @param export
     *            : <code>true</code> to download as an attachement, <code>false</code> to download as an inline;
     * @param cache
     *            : <code>true</code> to cache, <code>false</code> otherwise;
     * @param bufferSize
     *            : the buffer size;
     * @throws IOException
     *             : in case of any download I/O exceptions.
     */
    public static void download(HttpServletRequest request,
                                HttpServletResponse response,
                                String fileName,
                                InputStream inputStream,
                                long inputStreamLength,
                                String mime,
                                boolean export,
                                boolean cache,
                                int bufferSize) throws IOException
    {
        // A length of zero or less, including an empty file, leaves the length list null, so
        // Content-Length then comes from available().
        List<InputStream> inputStreamList = new ArrayList<>();
        inputStreamList.add(inputStream);
        List<Long> inputStreamLengthList = null;
        if (inputStreamLength > 0)
        {
            inputStreamLengthList = new ArrayList<>();
            inputStreamLengthList.add(new Long(inputStreamLength));
        }
        download(request, response, fileName, inputStreamList, inputStreamLengthList, mime, export, cache, bufferSize);
    }

    /**
     * Download an input stream as an inline file or attachment and set the corresponding mime type.
     * If <code>export</code> is set to <code>true</code>, the target file will be downloaded as an attachment. Otherwise as an online file.
     * If <code>cache</code> is set to <code>true</code>, the HTTP cache is enabled. Otherwise, the HTTP cache is disabled.
     * If <code>mime</code> is null or empty, the mime <code>application/octet-stream</code> is set.
     * The values of <code>inputStreamLengthList</code> fill the HEADER <code>Content-Length</code> in HTTP response.
     * If inputStreamLengthList is null, the available bytes of the streams are used instead.
     *
     * @param request
     *            : the Http request to process.
     * @param response
     *            : the Http response to process.
     * @param inputStreamList
     *            : the input stream to download;
     * @param mime
     *            : the mime type to download;
     * @param export
     *            : <code>true</code> to download as an attachement, <code>false</code> to download as an inline;
     * @param cache
     *            : <code>true</code> to cache, <code>false</code> otherwise;
     * @param bufferSize
     *            : the buffer size;
     * @throws IOException
     *             : in case of any download I/O exceptions.
     */
    public static void download(HttpServletRequest request,
                                HttpServletResponse response,
                                String fileName,
                                List<InputStream> inputStreamList,
                                List<Long> inputStreamLengthList,
                                String mime,
                                boolean defaultExport,
                                boolean cache,
                                int bufferSize) throws IOException
    {
        // Sets the content type
        response.setContentType((mime != null) && (mime.length() != 0) ? mime : "application/octet-stream");
        // The order of precedence is: event_name equal to VIEW_INLINE, then content_disposition,
        // then User-Agent, then defaultExport. defaultExport therefore only applies when none of
        // these is present.
        boolean export = defaultExport;

        // Gets the request parameters and the user agent
        final String paramEventName = request.getParameter("event_name");
        final String paramContentDisposition = request.getParameter("content_disposition");
        final String userAgent = request.getHeader("User-Agent");

        if ((paramEventName != null) && paramEventName.equals(D2DownloadProfile.DownloadAction.VIEW_INLINE.toString()))
        {
            export = false;
        }
        else if (paramContentDisposition != null)
        {
            // Any value other than exactly "attachment" means inline, including unexpected values.
            export = paramContentDisposition.equals("attachment");
        }
        else if (userAgent != null)
        {
            // Any browser User-Agent forces an attachment. Only an exact "D2 Applet" gets inline.
            export = !userAgent.equals(D2_APPLET_USER_AGENT);
        }

        // Sets the content disposition
        final String contentDisposition = getContentDisposition(fileName, export, userAgent);
        if (contentDisposition != null)
        {
            // The value contains the caller's file name and ends up in a header line, so CR and LF
            // are removed before setHeader.
            response.setHeader("Content-Disposition", StringUtil.removeCRLF(contentDisposition));
        }

        // Sets the no cache parameters
        if (!cache)
        {
            response.setHeader("Expires", "0");
            response.setHeader("Cache-Control", "must-revalidate, post-check=0, pre-check=0");
            response.setHeader("Pragma", "public");
        }

        // A request whose User-Agent is exactly "contype", or a HEAD request, gets only the
        // headers. Its streams are still closed in the else branch.
        if (!"contype".equals(userAgent) && !request.getMethod().equals("HEAD"))
        {
            // Gets the output stream
            final ServletOutputStream out = response.getOutputStream();

            // Sets the content length
            long contentLength = 0;
            // Lengths are summed across all streams, because the streams are sent one after
            // another as a single body. For example, lengths 100 and 250 give 350.
            if (inputStreamLengthList != null)
            {
                for (Long inputStreamLength : inputStreamLengthList)
                {
                    contentLength += inputStreamLength;
                }
            }
            else
            {
                for (InputStream inputStream : inputStreamList)
                {
                    // available() counts only the bytes readable without blocking. For file
                    // streams that equals the remaining size.
                    contentLength += inputStream.available();
                }
            }
            // This must be set before the first write or flush, because the headers are committed
            // at that point.
            response.setHeader("Content-Length", contentLength + "");

            // bufferSize must be positive. With a zero-length buffer, read returns 0 and never -1.
            final byte buffer[] = new byte[bufferSize];
            for (InputStream inputStream : inputStreamList)
            {
                try
                {
                    int len;

                    // Writes the buffered file content
                    while ((len = inputStream.read(buffer)) != -1)
                    {
                        out.write(buffer, 0, len);
                    }

                    // Flushes the output stream
                    out.flush();
                }
                finally
                {
                    // This method owns the streams it is given: each one is closed here even when
                    // copying it fails.
                    if (inputStream != null)
                    {
                        // Closes the input file
                        inputStream.close();
                    }
                }
            }

            // Closes the output stream
            out.close();
        }
        else
        {
            for (InputStream inputStream : inputStreamList)
            {
                if (inputStream != null)
                {
                    // Closes the input file
                    inputStream.close();
                }
            }
        }
    }

    /**
     * Get the upload file stored in the Http request.
     *
     * @param request
     * @return the uploaded file or null in the case of any IO failure or no file stored.
     */
    public static File getUploadFile(HttpServletRequest request)
    {
        // "uploadFile" is the default multipart field name.
        return getUploadFile(request, "uploadFile");
    }

    /**
     * Get the upload file stored in the Http request.
     *
     * @param request
     * @param uploadFileName
     *            : the name of the upload file.
     * @return the uploaded file or null in the case of any IO failure or no file stored.
     */
    public static File getUploadFile(HttpServletRequest request, String uploadFileName)
    {
        File result = null;
        try
        {
            // Uploaded files are written to java.io.tmpdir. The size cap is Integer.MAX_VALUE
            // bytes, and form fields are decoded as ISO-8859-1.
            final MultipartRequest multi = new MultipartRequest(request,
                                                                System.getProperty("java.io.tmpdir"),
                                                                Integer.MAX_VALUE,
                                                                "ISO-8859-1",
                                                                new DefaultFileRenamePolicy());
            result = multi.getFile(uploadFileName);
        }
        // Do not throw check exception for user.
        catch (IOException e)
        {
            // A parse or I/O failure returns null, the same result as a missing field.
            result = null;
        }
        return result;
    }

}
