/*
 * Holds one point of interest and converts it to and from the JSON exchanged with the web page.
 * Its position is kept as a pixel point at level 20 of VirtualEarthProjection and, for some
 * setters, also as longitude and latitude. Setters called with needInitCustom also record a custom
 * copy of name, address or phone. getPoiSaveInfo reports a custom value only when it differs from
 * the current one.
 */
package com.autonavi.angeo25d.api.jsweb;

import android.graphics.Point;

import com.autonavi.angeo25d.api.projection.CDPoint;
import com.autonavi.angeo25d.api.projection.GeoPoint;
import com.autonavi.angeo25d.api.projection.VirtualEarthProjection;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * get the poi info.
 */
public class POI implements  Serializable {
	/**
	 * send's getPoiInfo compares getSrcType with this value to choose the setPoiInfo reply.
	 */
	public static String SRC_TYPE_NATIVEPOI = "nativepoi";
	protected String mId = "";
	protected String mSrcType = "";
	protected String mName = "";
	protected String mAddr = "";
	protected String mPhone = "";
	/**
	 * Pixel coordinates at level 20; getPoiToJson derives its lon/lat from this field, not from
	 * longitude and latitude.
	 */
	protected GeoPoint mPoint = new GeoPoint();
	protected double longitude = 0;	//经度
	protected double latitude = 0;	//纬度
	protected String mType = "";
	protected String mLevel = "";
	protected String mCityCode;
	protected String mCityName;
	protected String mAdcode = "";
	protected int mPitch;
	protected float mHeading;


	public String getId() {
		return mId;
	}

	public int getmPitch() {
		return mPitch;
	}

	public void setmPitch(int mPitch) {
		this.mPitch = mPitch;
	}

	public float getmHeading() {
		return mHeading;
	}

	public void setmHeading(float mHeading) {
		this.mHeading = mHeading;
	}

	public void setId(String id) {
		this.mId = id;
	}

	public String getType() {
		return mType;
	}

	public void setType(String type) {
		mType = type;
	}

	public void setPoint(double longitude, double latitude)
	{
		this.longitude = longitude;
		this.latitude = latitude;
		// Note the argument order: LatLongToPixels takes latitude first.
		Point p = VirtualEarthProjection.LatLongToPixels(latitude,longitude, 20);
		mPoint = new GeoPoint(p.x, p.y);
	}

	public void setPoint(GeoPoint point) {
		mPoint = point;

		// The coordinates are converted back only when the point is non-null with both values
		// positive; otherwise longitude and latitude keep their old values.
		if(point != null && point.x > 0 && point.y > 0)
		{
			//通过墨卡托转经纬度
			CDPoint pt = VirtualEarthProjection.PixelsToLatLong(point.x, point.y, 20);
			this.longitude = pt.x;
			this.latitude = pt.y;
		}
	}

	public void setPhone(String str, boolean needInitCustom) {
		// Copying into the custom field as well makes getPoiSaveInfo report "" for it until the
		// two diverge.
		if (needInitCustom) {
			setCustomPhone(str);
		}
		mPhone = str;
	}

	public void setAddr(String str, boolean needInitCustom) {
		if (needInitCustom) {
			setCustomAddr(str);
		}
		mAddr = str;
	}

	public void setName(String str, boolean needInitCustom) {
		if (needInitCustom) {
			setCustomName(str);
		}
		mName = str;
	}

	public String getSrcType() {
		return mSrcType;
	}

	/**
	 * 从json解析对象poi
	 * @param jsonStr
	 */
	public void setPoiFromJson(String jsonStr)
	{
		// Keys absent from the JSON keep their previous values; a JSONException stops parsing at
		// the failing key and keeps the fields set before it.
		try {
			JSONObject obj = new JSONObject(jsonStr);
			if (obj.has("poiid")) {
				mId = obj.getString("poiid");
			}
			if(obj.has("name")) {
				// Passing true records each name, address and phone as the custom value too.
				this.setName(obj.getString("name"), true);
			}
			if(obj.has("address")) {
				this.setAddr(obj.getString("address"), true);
			}
			if(obj.has("phoneNumbers")) {
				setPhone(obj.getString("phoneNumbers"), true);
			}
			if(obj.has("poiType")) {
				this.mType = obj.getString("poiType");
			}
			// "new_type", when present, overrides "poiType".
			this.mType = obj.optString("new_type", this.mType);
			int x= obj.optInt("x");
			int y = obj.optInt("y");
			double lat = obj.optDouble("lat", 0);
			double lon = obj.optDouble("lon", 0);
			// Pixel x/y win only when both are non-zero; otherwise lat/lon are used when both are
			// non-zero. E.g. {"x":0,"y":5,"lat":39.9,"lon":116.4} takes the lat/lon branch. With
			// neither pair complete the position is unchanged.
			if(x != 0 && y != 0)
			{
				if(this.mPoint == null)
				{
					this.mPoint = new GeoPoint();
				}
				// This branch updates only the pixel point; longitude and latitude keep their
				// earlier values.
				this.mPoint.x = x;
				this.mPoint.y = y;
			}
			else if(lat != 0 && lon != 0)
			{
				if(this.mPoint == null)
				{
					this.mPoint = new GeoPoint();
				}
				Point dp = VirtualEarthProjection.LatLongToPixels(lat, lon, 20);
				this.mPoint.x = dp.x;
				this.mPoint.y = dp.y;
				this.longitude = lon;
				this.latitude = lat;
			}
			if(obj.has("cityCode")) {
				this.mCityCode = obj.getString("cityCode");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 *  转换成json对象poi
	 * @return
	 */
	public String getPoiToJson() {
		JSONObject retObj = new JSONObject();
		try
		{
			// Latitude and longitude are recomputed from the pixel point at level 20 rather than
			// read from the stored fields.
			CDPoint pt = this.mPoint == null ? null : VirtualEarthProjection.PixelsToLatLong(this.mPoint.x, this.mPoint.y, 20);

			retObj.put("poiid", mId);
			retObj.put("name", mName);
			retObj.put("address", mAddr);
			retObj.put("phoneNumbers", mPhone);
			retObj.put("poiType", mType);
			retObj.put("new_type", mType);
			if(this.mPoint != null)
			{
				retObj.put("x",  this.mPoint.x);
				retObj.put("y", this.mPoint.y);
			}
			// org.json drops a key put with a null value, so "cityCode" is omitted while mCityCode
			// is null.
			retObj.put("cityCode", this.mCityCode);

			if(pt != null)
			{
				retObj.put("lon", pt.x);
				retObj.put("lat", pt.y);
			}
		} catch (JSONException e) {
			// Callers get null instead of a partial object.
			return null;
		}
		return retObj.toString();
	}

	private String custom_phone = "";
    private String custom_addr = "";
    private String custom_name = "";
    /**
     * Default comment text, also used in getPoiSaveInfo when the field is null.
     */
    private String custom_comment = "自定义";
    private String mNote = null;

	public void setCustomPhone(String str){
		custom_phone = str;
	}

	public void setCustomAddr(String str){
		custom_addr = str;
	}

	public void setCustomName(String str){
		custom_name = str;
	}

	public String getPoiSaveInfo()
    {
        JSONObject retObj = new JSONObject();
        try
        {
            // Each custom value is emitted only when it differs from the current one: after
            // setName("A", true) then setName("B", false), name is "A"; with no such change it is
            // "".
            retObj.put("name", (custom_name == null ||custom_name.equals(mName)) ? "" : custom_name);
            retObj.put("address", (custom_addr == null ||custom_addr.equals(mAddr)) ? "" : custom_addr);
            retObj.put("telephone",(custom_phone == null ||custom_phone.equals(mPhone)) ? "" : custom_phone);
            retObj.put("comment", mNote == null ? "" : mNote);
            retObj.put("custom_comment", custom_comment == null ? "自定义" : custom_comment);
        } catch (JSONException e) {
            return null;
        }
        return retObj.toString();
    }

}
