/*
 * Describes the user's houses: each HousesEntity holds the house's and its community's ids, names
 * and photo, the unowner marker and the members. Only UsersEntity implements Parcelable, so a
 * single member can go into a Bundle or Intent, while a house or this whole object cannot. Apart
 * from UsersEntity's Parcel constructor, fields are only read, through getters.
 */
package com.velvara.property.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/** The houses the user belongs to, each with its community and its members. */
public class MyFamilyEntity {

    /**
     * No initializer, so it stays null until set; callers should check before iterating.
     */
    private List<HousesEntity> houses;

    public List<HousesEntity> getHouses() {
        return houses;
    }

    /** One house; unowner is empty when the user owns it. */
    public static class HousesEntity {
        private String houseid;
        private String housename;
        private String communityid;
        private String communityname;
        private String communityphoto;
        private String unowner;
        private List<UsersEntity> users;

        public String getHouseid() {
            return houseid;
        }

        public String getHousename() {
            return housename;
        }

        public String getCommunityid() {
            return communityid;
        }

        public String getCommunityname() {
            return communityname;
        }

        public String getCommunityphoto() {
            return communityphoto;
        }

        public String getUnowner() {
            return unowner;
        }

        public List<UsersEntity> getUsers() {
            return users;
        }

        /** A member of the house. */
        public static class UsersEntity implements Parcelable {
            private String userid;
            private String username;
            private String userphone;
            private String userphoto;
            private String userregisterdate;

            /**
             * Kept because declaring the Parcel constructor removes Java's default one; without it
             * new UsersEntity() would not compile.
             */
            public UsersEntity() {
            }

            /**
             * Reads the five strings in the order writeToParcel writes them; any field added or
             * moved must change both methods alike, or values land in the wrong fields.
             */
            protected UsersEntity(Parcel in) {
                userid = in.readString();
                username = in.readString();
                userphone = in.readString();
                userphoto = in.readString();
                userregisterdate = in.readString();
            }

            /**
             * Android looks up this public static field to rebuild members from a Parcel; newArray
             * returns an array of the given size with every slot null.
             */
            public static final Creator<UsersEntity> CREATOR = new Creator<UsersEntity>() {
                @Override
                public UsersEntity createFromParcel(Parcel in) {
                    return new UsersEntity(in);
                }

                @Override
                public UsersEntity[] newArray(int size) {
                    return new UsersEntity[size];
                }
            };

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // A null field is written as a null marker and readString returns null, so unset
                // fields stay null after the round trip.
                dest.writeString(userid);
                dest.writeString(username);
                dest.writeString(userphone);
                dest.writeString(userphoto);
                dest.writeString(userregisterdate);
            }

            public String getUserid() {
                return userid;
            }

            public String getUsername() {
                return username;
            }

            public String getUserphone() {
                return userphone;
            }

            public String getUserphoto() {
                return userphoto;
            }

            public String getUserregisterdate() {
                return userregisterdate;
            }
        }
    }
}
