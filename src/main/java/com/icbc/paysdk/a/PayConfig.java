/*
 * Central constants for the pay SDK: version numbers, keys and a file name for pay-list data, a
 * client-list action name, the SDK type, expected HTTP status codes, and the endpoint URLs.
 */
package com.icbc.paysdk.a;

/**
 * Base hosts are mutable statics, taken from the system property "velvara.paygate" when it is set.
 * The URLs below join them with servlet paths.
 */
public class PayConfig {
	public static final int version = 300016;
	public static String sdkVersion = "2.0";
	public static String sdkBuildVersion = "2.0_20181121";

	/**
	 * All three hosts read the same property, so setting it points every endpoint at one host.
	 */
	public static String b2cBaseUrl = System.getProperty("velvara.paygate", "https://b2c.paybank.example");
	public static String wapBaseUrl = System.getProperty("velvara.paygate", "https://mywap.paybank.example");
	public static String wapBackupUrl = System.getProperty("velvara.paygate", "https://mywap.paybank.example");
	public static final String payListFileName = "payListFile";
	public static final String payListKey = "payList";
	public static final String checkDateKey = "checkDate";
	public static final String interfaceVersionKey = "interfaceVersion";
	public static final String interfaceNameKey = "interfaceName";
	public static final String clientListAction = "ICBC_GET_CLIENTLIST";
	public static final String paySdkName = "paySDK";
	public static final int paySdkType = 4;
	public static final int statusOk=200;
	public static final int statusCreated=201;

	/**
	 * Instance URLs are built from the statics when a PayConfig is constructed, so changing a base
	 * host later affects only objects created afterwards.
	 */
	public String appListUrl = b2cBaseUrl + "/servlet/AppListReqServlet";
	public String ebizUrl = wapBaseUrl + "/ICBCWAPBank/servlet/ICBCWAPEBizServlet";
	public String ebizBackupUrl = b2cBaseUrl + "/servlet/ICBCWAPEBizServlet";
	/**
	 * Same value as ebizBackupUrl.
	 */
	public String ebizAltUrl = b2cBaseUrl + "/servlet/ICBCWAPEBizServlet";
	public String thirdPartyFlagUrl = b2cBaseUrl + "/servlet/ThirdPartyPayFlagReqServlet";
}
