/*
 * Builds the form parameter lists for the app's HTTP API calls, each method returning a new
 * ArrayList of BasicNameValuePair entries in a fixed order. The list type is the one
 * StartRequest.StartNetRequest accepts. Many methods read the token, city, coordinates and fid
 * from static StaticValues fields at the moment of the call, so those fields must be set first. A
 * list already returned keeps the values it was built with, even if StaticValues changes
 * afterwards. Optional fields are left out entirely when null instead of being sent with a null
 * value.
 */
package com.dravedor.chetaotao.logic.request;

import com.dravedor.chetaotao.common.StaticValues;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RequestEntityFactory {

	/**
	 * Shared instance created when the class loads; getInstance returns whatever this field
	 * currently holds. The field is public and not final and the constructor is public, so other
	 * instances can exist, and they behave the same because the class holds no state.
	 */
	public static RequestEntityFactory singleFactory = new RequestEntityFactory();

	public RequestEntityFactory() {
	}

	public static RequestEntityFactory getInstance() {
		return singleFactory;
	}
	
	/**
	 * Login parameters are the username then the password, passed through unchanged; no token is
	 * added.
	 */
	public List<NameValuePair> LoginEntity(String name, String password){
		List<NameValuePair> paramsters = new ArrayList<NameValuePair>();
		paramsters.add(new BasicNameValuePair("username", name));
		paramsters.add(new BasicNameValuePair("password", password));
		return paramsters;
	}
	/**
	 * Registration sends the phone number under the key username and the verification code under
	 * smscode; no token is included.
	 */
	public List<NameValuePair> PhoneRegeEntity(String phone, String code, String password, String nickname){
		List<NameValuePair> paramsters = new ArrayList<NameValuePair>();
		paramsters.add(new BasicNameValuePair("username", phone));
		paramsters.add(new BasicNameValuePair("smscode", code));
		paramsters.add(new BasicNameValuePair("password", password));
		paramsters.add(new BasicNameValuePair("nickName", nickname));
		return paramsters;
	}
	/**
	 * Password change sends old and new passwords plus StaticValues.token as read at call time, so
	 * that field must already hold the logged-in token.
	 */
	public List<NameValuePair> UpdatePassEntity(String oldPass, String newPass){
		List<NameValuePair> paramsters = new ArrayList<NameValuePair>();
		paramsters.add(new BasicNameValuePair("oldpwd", oldPass));
		paramsters.add(new BasicNameValuePair("newpwd", newPass));
		paramsters.add(new BasicNameValuePair("token", StaticValues.token));
		return paramsters;
	}
	
	/**
	 * Binding a phone uses the keys phone and code here, unlike the username and smscode keys that
	 * PhoneRegeEntity uses for the same kinds of value.
	 */
	public List<NameValuePair> PhoneBindEntity(String phone, String code){
		List<NameValuePair> paramsters = new ArrayList<NameValuePair>();
		paramsters.add(new BasicNameValuePair("phone", phone));
		paramsters.add(new BasicNameValuePair("code", code));
		paramsters.add(new BasicNameValuePair("token", StaticValues.token));
		return paramsters;
	}
		
	/**
	 * Sends the phone under username together with a caller-chosen type string; no token is
	 * included.
	 */
	public List<NameValuePair> PhoneEntity(String phone, String type){
		List<NameValuePair> paramsters = new ArrayList<NameValuePair>();
		paramsters.add(new BasicNameValuePair("username", phone));
		paramsters.add(new BasicNameValuePair("type", type));
		return paramsters;
	}
	
	/**
	 * Paging numbers become decimal text through string concatenation, so pageNo 3 and pageSize 20
	 * are sent as "3" and "20". The token sent comes from StaticValues.token rather than the token
	 * argument, and fid comes from StaticValues.fid.
	 */
	public List<NameValuePair> InformationFramEntity(int pageNo, int pageSize, String token){
		List<NameValuePair> paramsters = new ArrayList<NameValuePair>();
		paramsters.add(new BasicNameValuePair("pageNo", pageNo+""));
		paramsters.add(new BasicNameValuePair("pageSize", pageSize+""));
		paramsters.add(new BasicNameValuePair("token", StaticValues.token));
		paramsters.add(new BasicNameValuePair("fid", StaticValues.fid));
		return paramsters;
	}
	
	/**
	 * Same paging pattern plus location. citycode, lat and lng are read from StaticValues when the
	 * list is built, so a list built before the location is known carries whatever those fields
	 * held at that moment.
	 */
	public List<NameValuePair> ServiceShopEntity(int pageNo, int pageSize, String token){
		List<NameValuePair> paramsters = new ArrayList<NameValuePair>();
		paramsters.add(new BasicNameValuePair("pageNo", pageNo+""));
		paramsters.add(new BasicNameValuePair("pageSize", pageSize+""));
		paramsters.add(new BasicNameValuePair("token", StaticValues.token));
		paramsters.add(new BasicNameValuePair("citycode", StaticValues.cityId));
		paramsters.add(new BasicNameValuePair("lat", StaticValues.lat));
		paramsters.add(new BasicNameValuePair("lng", StaticValues.lng));
		// When StaticValues.param is null the param key is omitted altogether.
		if(StaticValues.param!=null)
		{
			paramsters.add(new BasicNameValuePair("param", StaticValues.param));
		}
		return paramsters;
	}
	
	/**
	 * Concatenating "" to a String id leaves it unchanged, except that a null id becomes the text
	 * "null".
	 */
	public List<NameValuePair> ServiceShopDetailEntity(String id, String token){
		List<NameValuePair> paramsters = new ArrayList<NameValuePair>();
		paramsters.add(new BasicNameValuePair("id", id+""));
		paramsters.add(new BasicNameValuePair("token", StaticValues.token));
		return paramsters;
	}
	
	
	
	/**
	 * The id argument is sent under the key venderId, with the same null-to-"null" conversion as
	 * in ServiceShopDetailEntity.
	 */
	public List<NameValuePair> FavoriteCollectEntity(String id, String token){
		List<NameValuePair> paramsters = new ArrayList<NameValuePair>();
		paramsters.add(new BasicNameValuePair("venderId", id+""));
		paramsters.add(new BasicNameValuePair("token", StaticValues.token));
		return paramsters;
	}
	
	
	/**
	 * All booking fields go out as the strings given; the caller is responsible for formatting
	 * coupons and useBalance.
	 */
	public List<NameValuePair> AppointSaveEntity(String serviceId, String coupons, String useBalance, String token){
		List<NameValuePair> paramsters = new ArrayList<NameValuePair>();
		paramsters.add(new BasicNameValuePair("serviceId", serviceId));
		paramsters.add(new BasicNameValuePair("coupons", coupons));
		paramsters.add(new BasicNameValuePair("useBalance", useBalance));
		paramsters.add(new BasicNameValuePair("token", StaticValues.token));
		return paramsters;
	}
	
	public List<NameValuePair> InforPostListFramEntity(int pageNo, int pageSize, String tid, String token){
		List<NameValuePair> paramsters = new ArrayList<NameValuePair>();
		paramsters.add(new BasicNameValuePair("pageNo", pageNo+""));
		paramsters.add(new BasicNameValuePair("pageSize", pageSize+""));
		paramsters.add(new BasicNameValuePair("token", StaticValues.token));
		paramsters.add(new BasicNameValuePair("tid", tid));
		return paramsters;
	}
	
	/**
	 * Here fid comes from the argument, not from StaticValues.fid as in InformationFramEntity.
	 * localName must not be null, because equals is called on it below and would throw
	 * NullPointerException.
	 */
	public List<NameValuePair> InforSaveFramEntity(String content, String token, String localName, String fid){
		List<NameValuePair> paramsters = new ArrayList<NameValuePair>();
		paramsters.add(new BasicNameValuePair("content", content));
		paramsters.add(new BasicNameValuePair("token", StaticValues.token));
		paramsters.add(new BasicNameValuePair("fid", fid));
		// skip the placeholder text shown while the location is still being resolved
		if(!localName.equals("正在定位..."))
		{
			paramsters.add(new BasicNameValuePair("localName", localName));
		}
		return paramsters;
	}
	
	public List<NameValuePair> InforPostReplyFramEntity(String tid, String pid, String message, String token){
		List<NameValuePair> paramsters = new ArrayList<NameValuePair>();
		paramsters.add(new BasicNameValuePair("tid", tid));
		paramsters.add(new BasicNameValuePair("pid", pid));
		paramsters.add(new BasicNameValuePair("message", message));
		paramsters.add(new BasicNameValuePair("token", StaticValues.token));
		return paramsters;
	}
	
	public List<NameValuePair> InforPostUpDownFramEntity(String pid, String token){
		List<NameValuePair> paramsters = new ArrayList<NameValuePair>();
		paramsters.add(new BasicNameValuePair("pid", pid));
		paramsters.add(new BasicNameValuePair("token", StaticValues.token));
		return paramsters;
	}
	
	public List<NameValuePair> InforChatRecentListFramEntity(int pageNo, int pageSize, String token){
		List<NameValuePair> paramsters = new ArrayList<NameValuePair>();
		paramsters.add(new BasicNameValuePair("pageNo", pageNo+""));
		paramsters.add(new BasicNameValuePair("pageSize", pageSize+""));
		paramsters.add(new BasicNameValuePair("token", StaticValues.token));
		return paramsters;
	}
	
	/**
	 * lastTime is passed through as text without any formatting, while the paging ints are
	 * converted to decimal text.
	 */
	public List<NameValuePair> InforRecentListFramEntity(String toId, int pageNo, int pageSize, String lastTime, String token){
		List<NameValuePair> paramsters = new ArrayList<NameValuePair>();
		paramsters.add(new BasicNameValuePair("toId", toId));
		paramsters.add(new BasicNameValuePair("pageNo", pageNo+""));
		paramsters.add(new BasicNameValuePair("pageSize", pageSize+""));
		paramsters.add(new BasicNameValuePair("lastTime", lastTime));
		paramsters.add(new BasicNameValuePair("token", StaticValues.token));
		return paramsters;
	}
	
	public List<NameValuePair> InforChatSendFramEntity(String toId, String msg, String token){
		List<NameValuePair> paramsters = new ArrayList<NameValuePair>();
		paramsters.add(new BasicNameValuePair("toId", toId));
		paramsters.add(new BasicNameValuePair("msg", msg));
		paramsters.add(new BasicNameValuePair("token", StaticValues.token));
		return paramsters;
	}
	
	public List<NameValuePair> InforChatNewFramEntity(String token){
		List<NameValuePair> paramsters = new ArrayList<NameValuePair>();
		paramsters.add(new BasicNameValuePair("token", StaticValues.token));
		return paramsters;
	}
	
	/**
	 * Unlike most methods here, this one sends the token argument itself rather than
	 * StaticValues.token, and it always adds the fixed pair app = "chetaotao".
	 */
	public List<NameValuePair> InforDeviceTokenFramEntity(String token, String deviceToken, String type){
		List<NameValuePair> paramsters = new ArrayList<NameValuePair>();
		paramsters.add(new BasicNameValuePair("token", token));
		paramsters.add(new BasicNameValuePair("deviceToken", deviceToken));
		paramsters.add(new BasicNameValuePair("type", type));
		paramsters.add(new BasicNameValuePair("app", "chetaotao"));
		return paramsters;
	}
	
	/**
	 * Sends only the fields the caller supplies, because every null argument is skipped. For
	 * example, passing only gender yields the list [token, gender]. The nickname is sent under the
	 * key nikeName.
	 */
	public List<NameValuePair> UpdateNicknameFramEntity(String nickName,String gender,String brandId,
			String brandName,String carId,String carName,String carNo,String driverYear){
		List<NameValuePair> paramsters = new ArrayList<NameValuePair>();
		paramsters.add(new BasicNameValuePair("token", StaticValues.token));
		
		if(nickName!=null){
			paramsters.add(new BasicNameValuePair("nikeName", nickName));
		}
		
		if(gender!=null){
			paramsters.add(new BasicNameValuePair("gender", gender));
		}
		
		if(brandId!=null){
			paramsters.add(new BasicNameValuePair("brandId", brandId));
		}
		
		if(brandName!=null){
			paramsters.add(new BasicNameValuePair("brandName", brandName));
		}
		
		if(carId!=null){
			paramsters.add(new BasicNameValuePair("carId", carId));
		}
		
		if(carName!=null){
			paramsters.add(new BasicNameValuePair("carName", carName));
		}
		
		if(carNo!=null){
			paramsters.add(new BasicNameValuePair("carNo", carNo));
		}
		
		if(driverYear!=null){
			paramsters.add(new BasicNameValuePair("driverYear", driverYear));
		}
		
		return paramsters;
	}
	
	public List<NameValuePair> AvatarEntity(String userId){
		List<NameValuePair> paramsters = new ArrayList<NameValuePair>();
		paramsters.add(new BasicNameValuePair("userId", userId));
		paramsters.add(new BasicNameValuePair("token", StaticValues.token));
		return paramsters;
	}
	
	/**
	 * Sends the token argument as given rather than the value currently in StaticValues.token.
	 */
	public List<NameValuePair> InforLogoutFramEntity(String token){
		List<NameValuePair> paramsters = new ArrayList<NameValuePair>();
		paramsters.add(new BasicNameValuePair("token", token));
		return paramsters;
	}
	
	/**
	 * Returns an empty, modifiable list, so this request carries no parameters.
	 */
	public List<NameValuePair> frontCityFramEntity(){
		List<NameValuePair> paramsters = new ArrayList<NameValuePair>();
		return paramsters;
	}
	
	public List<NameValuePair> MyTopicFramEntity(int pageNo, int pageSize, String token){
		List<NameValuePair> paramsters = new ArrayList<NameValuePair>();
		paramsters.add(new BasicNameValuePair("pageNo", pageNo+""));
		paramsters.add(new BasicNameValuePair("pageSize", pageSize+""));
		paramsters.add(new BasicNameValuePair("token", StaticValues.token));
		return paramsters;
	}
	
	/**
	 * No token is sent, only brandId.
	 */
	public List<NameValuePair> CarInfoFramEntity(String brandId){
		List<NameValuePair> paramsters = new ArrayList<NameValuePair>();
		paramsters.add(new BasicNameValuePair("brandId", brandId));
		return paramsters;
	}
	
	/**
	 * Prints the current city id to standard output on every call, then sends the city and
	 * coordinates from StaticValues, with no paging or token.
	 */
	public List<NameValuePair> CarouselFramEntity(){
		List<NameValuePair> paramsters = new ArrayList<NameValuePair>();
		System.out.println("StaticValues.cityId:"+StaticValues.cityId);
		paramsters.add(new BasicNameValuePair("citycode", StaticValues.cityId));
		paramsters.add(new BasicNameValuePair("lat", StaticValues.lat));
		paramsters.add(new BasicNameValuePair("lng", StaticValues.lng));
		return paramsters;
	}
	
	/**
	 * The car-list, save and delete builders take the token as an argument and send it as given
	 * instead of reading StaticValues.token.
	 */
	public List<NameValuePair> InforMyCarListFramEntity(String token){
		List<NameValuePair> paramsters = new ArrayList<NameValuePair>();
		paramsters.add(new BasicNameValuePair("token", token));
		return paramsters;
	}
	
	/**
	 * Null fields are omitted, as in UpdateNicknameFramEntity, so id appears in the list only when
	 * it is non-null.
	 */
	public List<NameValuePair> InforMyCarSaveFramEntity(String token,String brandId,String brandName,
			String carId,String carName,String carNo,String id){
		List<NameValuePair> paramsters = new ArrayList<NameValuePair>();
		paramsters.add(new BasicNameValuePair("token", token));

		if(brandId!=null){
			paramsters.add(new BasicNameValuePair("brandId", brandId));
		}
		
		if(brandName!=null){
			paramsters.add(new BasicNameValuePair("brandName", brandName));
		}
		if(carId!=null){
			paramsters.add(new BasicNameValuePair("carId", carId));
		}
		if(carName!=null){
			paramsters.add(new BasicNameValuePair("carName", carName));
		}
		if(carNo!=null){
			paramsters.add(new BasicNameValuePair("carNo", carNo));
		}
		if(id!=null){
			paramsters.add(new BasicNameValuePair("id", id));
		}
		
		return paramsters;
	}
	
	public List<NameValuePair> InforMyCarDeleteFramEntity(String token, String id){
		List<NameValuePair> paramsters = new ArrayList<NameValuePair>();
		paramsters.add(new BasicNameValuePair("token", token));
		paramsters.add(new BasicNameValuePair("id", id));
		
		return paramsters;
	}
	
	
	/**
	 * Each star rating becomes decimal text, so shopStar 5 is sent as "5". No range check is made,
	 * so negative or large values are sent unchanged.
	 */
	public List<NameValuePair> InforOrderCommentSaveFramEntity(String token, String orderId, String venderId,int shopStar,int environmentStar,int serviceStar,int attitudeStar,String askContent){
		List<NameValuePair> paramsters = new ArrayList<NameValuePair>();
		paramsters.add(new BasicNameValuePair("token", token));
		paramsters.add(new BasicNameValuePair("orderId", orderId));
		paramsters.add(new BasicNameValuePair("venderId", venderId));
		paramsters.add(new BasicNameValuePair("shopStar", shopStar+""));
		paramsters.add(new BasicNameValuePair("environmentStar", environmentStar+""));
		paramsters.add(new BasicNameValuePair("serviceStar", serviceStar+""));
		paramsters.add(new BasicNameValuePair("attitudeStar", attitudeStar+""));
		paramsters.add(new BasicNameValuePair("askContent", askContent));
		
		return paramsters;
	}
	
}
