/*
 * Carries a third-party sign-in between Android components as a Parcelable. Its fields are set
 * once by the constructor and have no setters, and writeToParcel and CREATOR must agree on the
 * field order.
 */
package com.evvenix.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An account signed in through a third-party platform: its id and token there, the platform's
 * name, and the nickname and avatar it gave.
 */
public class ThirdLoginModel implements Parcelable {

    private String openId;
    private String thirdToken;
    private String thirdName;
    private String nickname;
    private String avatar;

    /**
     * Sets all five fields at once; with no setters, changing a value means building a new
     * instance.
     */
    public ThirdLoginModel(String openId, String thirdToken, String thirdName, String nickname,
            String avatar) {
        this.openId = openId;
        this.thirdToken = thirdToken;
        this.thirdName = thirdName;
        this.nickname = nickname;
        this.avatar = avatar;
    }

    public String getOpenId() {
        return openId;
    }

    public String getThirdToken() {
        return thirdToken;
    }

    public String getThirdName() {
        return thirdName;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes openId, thirdToken, thirdName, nickname, avatar in that order; createFromParcel
        // reads them back in the same order.
        dest.writeString(openId);
        dest.writeString(thirdToken);
        dest.writeString(thirdName);
        dest.writeString(nickname);
        dest.writeString(avatar);
    }

    public static final Creator<ThirdLoginModel> CREATOR = new Creator<ThirdLoginModel>() {
        @Override
        public ThirdLoginModel createFromParcel(Parcel in) {
            // Java evaluates the arguments left to right, so the reads match the constructor's
            // parameter order; reordering either side would swap fields silently, for example
            // putting the token into openId.
            return new ThirdLoginModel(in.readString(), in.readString(), in.readString(),
                    in.readString(), in.readString());
        }

        @Override
        public ThirdLoginModel[] newArray(int size) {
            return new ThirdLoginModel[size];
        }
    };
}
