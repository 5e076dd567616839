package com.lantevik.LogiQ;

/**영수증 정보*/
class RecieptInfo
{ 
	String UniqNum 	= "";//고유번호
	String Cardtype = "";//카드사
	String CardName = "";//카드사 이름
	String CompName = "";//결제처 이름		
	String strCompanyName="";//업체명				
	String strOwnerName="";//대표이름				
	String strBusinessLic="";//등록번호				
	String strAddr="";//주소				
	String strTel="";//전화번호				
	String strMID="";//가맹점번호				
	String strCardNum="";//카드번호				
	String strCardValidDate="";//신용카드 유효기간				
	String strTotal="";//합계금액				
	String strDeviceID="";//단말기번호				
	String strAuthdate="";//거래일시				
	String strAuthNum="";//승인번호
}
