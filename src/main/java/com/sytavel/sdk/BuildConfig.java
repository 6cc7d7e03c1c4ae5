package com.sytavel.sdk;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.sytavel.sdk";
  public static final String BUILD_TYPE = "release";
  // Fields from the variant
  public static final String HOST_URL = "https://www.gamehost.example/api/";
  public static final String TEST_HOST_URL = "http://test.devstudio.example/api/";
  public static final String PROTOCOL_URL = "https://sdk.gamehost.example/privacy/index.html";
  public static final String USER_CENTER_URL = "https://sdk.gamehost.example/hzsdk/userCenter/user";
  public static final String TEST_USER_CENTER_URL = "http://192.168.0.202:8080/hzsdk/userCenter/user";
  public static final String EMAIL_CENTER_URL = "https://sdk.gamehost.example/hzsdk/userCenter/user";
  public static final String FORGET_PASSWORD_URL = "https://sdk.gamehost.example/hzsdk/userCenter/user/forgot";
  public static final String TEST_FORGET_PASSWORD_URL = "http://test.partnerhost.example:8083/hzsdk/userCenter/user/forgot";
  public static final String KF_URL = "https://sdk.gamehost.example/hzsdk/payCenter/pay";
  public static final String TEST_KF_URL = "http://192.168.0.202:8080/hzsdk/payCenter/pay";
}
