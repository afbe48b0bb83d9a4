/*
 * Serves static resources like Tomcat's default servlet, but marks paths containing /common/,
 * /menu/ or /image/ as privately cacheable; init builds the Cache-Control value once and each
 * request reuses it.
 */
package org.solmevan.tomcat;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.catalina.servlets.DefaultServlet;

public class CacheDefaultServlet extends DefaultServlet {
    private static final long serialVersionUID = 4353L;
    /**
     * Stays null until init runs.
     */
    private String cacheControlHeader = null;
    @Override
    public void init() throws ServletException {
        super.init();
        // max-age in seconds, one day unless the "maxage" init parameter is set
        int maxAge = 86400;
        if (getServletConfig().getInitParameter("maxage")!=null) {
            // A non-numeric value throws NumberFormatException and fails initialisation;
            // maxage=3600 gives "private, max-age=3600".
            maxAge = Integer.parseInt(getServletConfig().getInitParameter("maxage"));
        }
        cacheControlHeader = "private, max-age=" + maxAge;
    }
    @Override
    protected void serveResource(HttpServletRequest request, HttpServletResponse response, boolean content) throws IOException, ServletException {
        String relativePath = getRelativePath(request);
        if (debug>0) {
            log("CacheDefaultServlet.serveResource:  " + relativePath);
        }
        // Resources under these folders may be cached by the client; debug level 9 turns this off
        if ((debug!=9) && (relativePath.indexOf("/common/")>=0 || relativePath.indexOf("/menu/")>=0 || relativePath.indexOf("/image/")>=0)) {
           response.setHeader("Cache-Control", cacheControlHeader);
           response.setHeader("Expires", null);
           response.setHeader("Pragma", null);
        }
        // The headers are set before the parent writes the response.
        super.serveResource(request, response, content);
    }
}
