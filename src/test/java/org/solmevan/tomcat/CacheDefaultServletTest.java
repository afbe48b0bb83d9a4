/*
 * Starts an embedded Tomcat that serves the test webapp folder, using the main web.xml as its
 * deployment descriptor. It then requests an image and a root text file to check that only the
 * image response carries a Cache-Control header.
 */
package org.solmevan.tomcat;

import static org.junit.Assert.*;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.apache.catalina.Context;
import org.apache.catalina.startup.ContextConfig;
import org.apache.catalina.startup.Tomcat;
import org.junit.Test;

public class CacheDefaultServletTest {
    @Test
    public void cachesOnlyListedFolders() throws Exception {
        Tomcat tomcat = new Tomcat();
        // Port 0 lets the system pick a free port, which is read back from the connector once the
        // server has started.
        tomcat.setPort(0);
        tomcat.setBaseDir("target/test-tomcat");
        Context context = tomcat.addContext("", new File("src/test/webapp").getAbsolutePath());
        context.setAltDDName(new File("src/main/webapp/WEB-INF/web.xml").getAbsolutePath());
        ContextConfig config = new ContextConfig();
        // With no default web.xml, only the alternate descriptor configures servlets for this
        // context.
        config.setDefaultWebXml(tomcat.noDefaultWebXmlPath());
        context.addLifecycleListener(config);
        tomcat.start();
        try {
            String base = "http://localhost:" + tomcat.getConnector().getLocalPort();
            HttpURLConnection image = (HttpURLConnection) new URL(base + "/image/a.png").openConnection();
            assertEquals(200, image.getResponseCode());
            assertEquals("private, max-age=86400", image.getHeaderField("Cache-Control"));
            HttpURLConnection text = (HttpURLConnection) new URL(base + "/b.txt").openConnection();
            // The root text file gets no Cache-Control header, but its body is still served.
            assertNull(text.getHeaderField("Cache-Control"));
            assertEquals("text", new Scanner(text.getInputStream()).nextLine());
        } finally {
            // Stopping in finally releases the server even when an assertion fails.
            tomcat.stop();
        }
    }
}
