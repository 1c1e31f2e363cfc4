/*
 * Holds a tour's sign-up page: title, name, start time, adult and child price as strings, and the
 * people already signed up. Only JoinerList implements Parcelable, so the joiners list can be
 * passed between screens while the outer object cannot. Fields are only read, through getters.
 */
package com.velvara.property.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/** A tour's sign-up page (TravelApi.getTravelDetailJoin); its joiners travel as Parcelables. */
public class TravelDetailJoinResponse {
    private String tourtitle;
    private String tourname;
    private String starttime;
    private String adultprice;
    private String childprice;
    /**
     * Typed as ArrayList rather than List, which is what Intent.putParcelableArrayListExtra and
     * Bundle.putParcelableArrayList accept.
     */
    private ArrayList<JoinerList> joiners;

    public String getTourtitle() {
        return tourtitle;
    }

    public String getTourname() {
        return tourname;
    }

    public String getStarttime() {
        return starttime;
    }

    public String getAdultprice() {
        return adultprice;
    }

    public String getChildprice() {
        return childprice;
    }

    public ArrayList<JoinerList> getJoiners() {
        return joiners;
    }

    /** One person signed up for a tour. */
    public static class JoinerList implements Parcelable {
        private String name;

        /**
         * The only constructor takes a Parcel, so code outside this package and its subclasses
         * gets a JoinerList only through CREATOR.
         */
        protected JoinerList(Parcel in) {
            name = in.readString();
        }

        public String getName() {
            return name;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes only name, matching the single readString in the constructor; adding a field
            // means adding it to both, in the same order.
            dest.writeString(name);
        }

        /**
         * Android looks up this public static field to rebuild joiners; newArray returns an array
         * of the given size with every slot null.
         */
        public static final Creator<JoinerList> CREATOR = new Creator<JoinerList>() {
            @Override
            public JoinerList createFromParcel(Parcel in) {
                return new JoinerList(in);
            }

            @Override
            public JoinerList[] newArray(int size) {
                return new JoinerList[size];
            }
        };
    }
}
