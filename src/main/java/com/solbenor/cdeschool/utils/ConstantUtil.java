package com.solbenor.cdeschool.utils;

/**
 * Server addresses. The server is set by the system property "cdeschool.server" and defaults to
 * this machine.
 */
public class ConstantUtil {

    public static final String BASE_URL = System.getProperty("cdeschool.server", "http://127.0.0.1:18080") + "/cdeschool";

    public static final String FILE_DOWNLOAD_URL = BASE_URL + "/file/";
}
