/*
 * Endpoint addresses for the parking-fee server, all built by string concatenation on Base_Url, so
 * every request shares one host and one leading query string. Each constant adds a "t=" group and
 * a "method=" name and is fixed once the class is loaded; nothing here is computed per request.
 * Callers hand these strings to RequstClient or the task classes, whose GET paths run them through
 * StringsUtil.urlParse and MathsUtil.getEncryptionValuePair before sending.
 */
package com.beldabex.parkingfee.http;

public class HttpUrl {

	// 服务器地址，由系统属性 parkingfee.server 指定（host:port）
	public static final String Server_Url = "http://" + System.getProperty("parkingfee.server", "203.0.113.10:20046");

	/**
	 * Ends with "&" so each endpoint appends "t=...&method=..." directly; Login_Url, for example,
	 * becomes Server_Url + "/Index.aspx?versontype=1&t=member&method=login".
	 */
	public static final String Base_Url = Server_Url + "/Index.aspx?versontype=1&";

	public static final String App_Update_Url = Base_Url
			+ "t=other&method=getappversion";

	public static final String ViolatRecode = Base_Url
			+ "t=transaction&method=getpeccancyinfo";// 查询所有记录

	/**
	 * Same t=transaction group as ViolatRecode; the two differ only in the method name.
	 */
	public static final String StopRecode = Base_Url
			+ "t=transaction&method=getorderlist";// 查询所有记录

	public static final String StopDetail = Base_Url
			+ "t=transaction&method=parkingrecord";// 停车详情

	public static final String Forgetlogin_Url = Base_Url
			+ "t=member&method=resetloginpwd";

	public static final String Updatelogin_Url = Base_Url
			+ "t=member&method=updateloginpwd";

	public static final String UpdateModify_Url = Base_Url
			+ "t=member&method=updatepaypwd";

	public static final String ForgetPWD_Veri = Base_Url
			+ "t=member&method=querypaypwd";

	public static final String ForgetPWD_Url = Base_Url
			+ "t=member&method=resetpaypwd";

	public static final String BanaceQuil = Base_Url
			+ "t=member&method=balanceinquiry";// 停车乐现金
	/**
	 * Holds the same address as GetBankCard.
	 */
	public static final String MyBags = Base_Url
			+ "t=member&method=memberpurse";// 我的钱包

	public static final String InvoiceGet = Base_Url
			+ "t=member&method=applyinvoice";// 发票申请

	public static final String InvoiceUpdateAddress = Base_Url
			+ "t=member&method=updateinvoiceaddress";// 发票修改

	public static final String InvoiceAddress = Base_Url
			+ "t=member&method=getinvoiceaddress";// 发票地址

	public static final String InvoiceHistory = Base_Url
			+ "t=member&method=getprintedinvoice";// 发票详情

	public static final String InvoiceSelect = Base_Url
			+ "t=member&method=getinvoiceprice";// 发票金额

	public static final String InvoiceCansel = Base_Url
			+ "t=member&method=cancelinvoiceapply";// 取消发票

	public static final String Bind_Bank = Base_Url
			+ "t=member&method=bindbank";// 绑定银行卡

	public static final String MobileSect = Base_Url
			+ "t=member&method=checkmemberno";

	public static final String Paypass_BindBank = Base_Url
			+ "t=member&method=haspaypwdandbank";

	/**
	 * Identical string to MyBags; both resolve to method=memberpurse.
	 */
	public static final String GetBankCard = Base_Url
			+ "t=member&method=memberpurse";// 查询银行卡

	/**
	 * Identical string to Bind_Bank.
	 */
	public static final String Bind_BankCard = Base_Url
			+ "t=member&method=bindbank";// 绑定银行卡

	/**
	 * The only endpoint here that carries an extra fixed parameter, entype=01, after the method
	 * name.
	 */
	public static final String Get_Code_Url = Base_Url
			+ "t=member&method=getsafecode&entype=01";

	public static final String Get_Bind_Code = Base_Url
			+ "t=member&method=checkmobileandbank";// 验证验证码

	public static final String Login_Url = Base_Url
			+ "t=member&method=login";
	public static final String Register_Url = Base_Url
			+ "t=member&method=register";
	public static final String UpdateMobilecode = Base_Url
			+ "t=member&method=updatemobilecode";// 验证手机

	public static final String Get_Road_Url = Base_Url
			+ "t=berth&method=getsection";// 获取道路
	public static final String Road_Details_Url = Base_Url
			+ "t=berth&method=GetSectionById";// 获取道路详情
	public static final String Park_Price_Url = Base_Url
			+ "t=transaction&method=getparkprice";// 获取道路价格
	public static final String Park_State_Url = Base_Url
			+ "t=transaction&method=parking";// 停车
	public static final String ApplyParkUrl = Base_Url
			+ "t=transaction&method=parkapply";// 停车申请进场
	public static final String Get_Order_Url = Base_Url
			+ "t=member&method=payrecharge"; // 获取充值订单号
	public static final String Order_Result_Url = Base_Url
			+ "t=member&method=getrecharge"; // 充值订单结果查询
	public static final String PayBack = Base_Url
			+ "t=transaction&method=getarrearslist";// 查询所有欠费记录

	public static final String BillDetails = Base_Url
			+ "t=transaction&method=getbilldetailslist";// 清算详情

	public static final String RechageBank = Base_Url
			+ "t=member&method=recharge"; // 充值

	public static final String Get_Canton_Url = Base_Url
			+ "t=berth&method=getcanton";

	public static final String ParkBcode = Base_Url
			+ "t=transaction&method=berthstatus";

	public static final String GetUrl = Base_Url
			+ "t=other&method=getconfigurl";

	public static final String BackPay_Outtime = Base_Url
			+ "t=transaction&method=noapplyarrearspay";// 过期没有申请支付欠费

	/**
	 * Differs from BackPay_Outtime only in the case of the T in its name; the two point to
	 * different methods.
	 */
	public static final String BackPay_OutTime = Base_Url
			+ "t=transaction&method=getnoapplyarrearslist";// 过期欠费记录

	/**
	 * Shares the method name applyrefund with Get_Cash_Url, but under t=transaction instead of
	 * t=member.
	 */
	public static final String ApplyRefund = Base_Url
			+ "t=transaction&method=applyrefund";// 申请退款

	public static final String OrderSelect = Base_Url
			+ "t=transaction&method=queryfeedetail";

	public static final String Renew_Apply_Url = Base_Url
			+ "t=transaction&method=renewapply";

	/**
	 * BackPay and BackPay1 call different methods, arrearspay and arrearspaybybargainorder.
	 */
	public static final String BackPay = Base_Url
			+ "t=transaction&method=arrearspay";

	public static final String Limit_Recharge_Url = Base_Url
			+ "t=member&method=getrechargelimit";

	public static final String Get_Distance_Url = Base_Url
			+ "t=berth&method=getbearbyberth";
	public static final String Get_Area_Url = Base_Url + "t=berth&method=getarea";

	// 计费的欠费缴费
	public static final String BackPay1 = Base_Url
			+ "t=transaction&method=arrearspaybybargainorder";

	public static final String BenthSearch = Base_Url
			+ "t=berth&method=getsectionbykeywords";

	public static final String Get_Cash_Url = Base_Url
			+ "t=member&method=applyrefund";

	public static final String Complain = Base_Url
			+ "t=operation&method=addcomplain";

	public static final String ComplainList = Base_Url
			+ "t=operation&method=QueryComplainList";

	public static final String ComplainDetail = Base_Url
			+ "t=operation&method=querycomplaindetails";

}
