/*
 * Holds the home page banner list. Each Banner keeps eight string fields and implements
 * Parcelable, so it can be written to a Parcel and rebuilt from one. The Parcel constructor and
 * writeToParcel must handle the fields in the same order, because Parcel values carry no names.
 */
package com.velvara.property.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/** Home page banners; each Banner travels in a slider's Bundle. */
public class HomeBannerEntity {

    private List<Banner> banners;

    public List<Banner> getBanners() {
        return banners;
    }

    public static class Banner implements Parcelable {
        private String rid;
        private String bannerphoto;
        private String isdrill;
        private String isLoginValidate;
        private String isBoundValidate;
        private String bannertype;
        private String bannerkind;
        private String bannerid;

        /**
         * Leaves every field null.
         */
        public Banner() {
        }

        /**
         * Reads the eight strings back in the order writeToParcel wrote them. If writeToParcel
         * wrote bannertype before bannerkind but this read bannerkind first, a banner with type
         * "1" and kind "2" would come back with the two swapped.
         */
        protected Banner(Parcel in) {
            rid = in.readString();
            bannerphoto = in.readString();
            isdrill = in.readString();
            isLoginValidate = in.readString();
            isBoundValidate = in.readString();
            bannertype = in.readString();
            bannerkind = in.readString();
            bannerid = in.readString();
        }

        /**
         * To add a field, add a write here and a read at the same position in the Parcel
         * constructor.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(rid);
            dest.writeString(bannerphoto);
            dest.writeString(isdrill);
            dest.writeString(isLoginValidate);
            dest.writeString(isBoundValidate);
            dest.writeString(bannertype);
            dest.writeString(bannerkind);
            dest.writeString(bannerid);
        }

        @Override
        public int describeContents() {
            // Zero means the content holds no file descriptors, which is true when every field is
            // a string.
            return 0;
        }

        /**
         * Android looks up this static field by the name CREATOR to rebuild banners and arrays of
         * banners from a Parcel, so it must stay public, static and named CREATOR.
         */
        public static final Creator<Banner> CREATOR = new Creator<Banner>() {
            @Override
            public Banner createFromParcel(Parcel in) {
                return new Banner(in);
            }

            @Override
            public Banner[] newArray(int size) {
                return new Banner[size];
            }
        };

        public String getRid() {
            return rid;
        }

        public String getBannerphoto() {
            return bannerphoto;
        }

        public String getIsdrill() {
            return isdrill;
        }

        public String getIsLoginValidate() {
            return isLoginValidate;
        }

        public String getIsBoundValidate() {
            return isBoundValidate;
        }

        public String getBannertype() {
            return bannertype;
        }

        public String getBannerkind() {
            return bannerkind;
        }

        public String getBannerid() {
            return bannerid;
        }
    }
}
