/*
 * Gson maps the JSON keys code, msg and resultlist onto m-prefixed private fields through
 * @SerializedName. Renaming a field therefore leaves the wire format alone, but changing an
 * annotation changes it. The class does not extend BaseResponse, so its success test is its own
 * isSuccess. Each Resultlist entry carries eleven string attributes of one device, read and
 * written through plain accessors.
 */
package com.brirebex.smarthome.base.entity.http;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 语音配置
 */

public class SpeechConfigResponse {

    @SerializedName("code")
    private String mCode;
    @SerializedName("msg")
    private String mMsg;
    @SerializedName("resultlist")
    private List<Resultlist> mResultlist;

    /**
     * Success means the code is exactly 0000. A missing code leaves mCode null and yields false,
     * not an exception, because equals is called on the literal.
     */
    public boolean isSuccess(){
        if ("0000".equals(mCode)) {
            return true;
        } else {
            return false;
        }
    }

    public String getCode() {
        return mCode;
    }

    public void setCode(String code) {
        mCode = code;
    }

    public String getMsg() {
        return mMsg;
    }

    public void setMsg(String msg) {
        mMsg = msg;
    }

    /**
     * Returns the list itself, not a copy, so changes made through it affect this response.
     */
    public List<Resultlist> getResultlist() {
        return mResultlist;
    }

    /**
     * Replaces the list reference without copying it.
     */
    public void setResultlist(List<Resultlist> resultlist) {
        mResultlist = resultlist;
    }

    /**
     * Holds one device entry. The accessor names keep the m prefix of the fields, for example
     * getmAlias, unlike the outer class's getCode.
     */
    public static class Resultlist {

        /**
         * Each field is filled from the JSON key named in its annotation, so alias fills mAlias
         * and did fills mDid.
         */
        @SerializedName("alias")
        private String mAlias;
        @SerializedName("brand")
        private String mBrand;
        @SerializedName("color")
        private String mColor;
        @SerializedName("description")
        private String mDescription;
        @SerializedName("device")
        private String mDevice;
        @SerializedName("did")
        private String mDid;
        @SerializedName("feature")
        private String mFeature;
        @SerializedName("location")
        private String mLocation;
        @SerializedName("model")
        private String mModel;
        @SerializedName("scene")
        private String mScene;
        @SerializedName("type")
        private String mType;

        public String getmAlias() {
            return mAlias;
        }

        public void setmAlias(String mAlias) {
            this.mAlias = mAlias;
        }

        public String getmBrand() {
            return mBrand;
        }

        public void setmBrand(String mBrand) {
            this.mBrand = mBrand;
        }

        public String getmColor() {
            return mColor;
        }

        public void setmColor(String mColor) {
            this.mColor = mColor;
        }

        public String getmDescription() {
            return mDescription;
        }

        public void setmDescription(String mDescription) {
            this.mDescription = mDescription;
        }

        public String getmDevice() {
            return mDevice;
        }

        public void setmDevice(String mDevice) {
            this.mDevice = mDevice;
        }

        public String getmDid() {
            return mDid;
        }

        public void setmDid(String mDid) {
            this.mDid = mDid;
        }

        public String getmFeature() {
            return mFeature;
        }

        public void setmFeature(String mFeature) {
            this.mFeature = mFeature;
        }

        public String getmLocation() {
            return mLocation;
        }

        public void setmLocation(String mLocation) {
            this.mLocation = mLocation;
        }

        public String getmModel() {
            return mModel;
        }

        public void setmModel(String mModel) {
            this.mModel = mModel;
        }

        public String getmScene() {
            return mScene;
        }

        public void setmScene(String mScene) {
            this.mScene = mScene;
        }

        public String getmType() {
            return mType;
        }

        public void setmType(String mType) {
            this.mType = mType;
        }

        /**
         * Produces one semicolon-separated line of name=value pairs using the field names, with
         * null for absent values; printing the outer list renders each entry this way.
         */
        @Override
        public String toString() {
            return "mAlias ="  + mAlias +
                    " ;mBrand ="  + mBrand +
                    " ;mColor ="  + mColor +
                    " ;mDescription ="  + mDescription +
                    " ;mDevice ="  + mDevice +
                    " ;mDid ="  + mDid +
                    " ;mFeature ="  + mFeature +
                    " ;mLocation ="  + mLocation +
                    " ;mModel ="  + mModel +
                    " ;mScene ="  + mScene +
                    " ;mType ="  + mType ;
        }
    }
}
