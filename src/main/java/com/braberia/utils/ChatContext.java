/*
 * Holds chat state for the whole process in one shared instance: the app context, the current
 * user, a cached list of IM user entries and the last location callback. `init` must run before
 * `getInstance`, which returns null until then. `getFriends` only converts `MUser2` records into
 * `UserInfo` objects; the list that `getUserInfoById` and `getUserInfoByIds` search is whatever
 * `setFriends` or `setUserInfos` last stored. `refreshUserInfo` writes one entry into the IM kit's
 * user info cache.
 */
package com.braberia.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.telrivio.library.db.MUser2;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public final class ChatContext {

    /**
     * The single instance, assigned both by the constructor and by `init`; a second `init` call
     * replaces it along with all the state it held.
     */
    private static ChatContext self;

    /**
     * 应用Context
     */
    public Context mContext;
    private MUser2 currentUser;

    /**
     * Lookup list used by the id searches. Both setters store the caller's list reference as is,
     * without copying it.
     */
    private ArrayList<UserInfo> mUserInfos;

    private RongIM.LocationProvider.LocationCallback mLastLocationCallback;

    private ChatContext() {
    }

    private ChatContext(Context mContext) {
        this.mContext = mContext;
        self = this;
    }

    public static ChatContext getInstance() {
        return self;
    }

    public static void init(Context mContext) {
        ChatContext.self = new ChatContext(mContext);
    }

    /**
     * 设置好友信息
     *
     * @param userInfos
     */
    public void setFriends(ArrayList<UserInfo> userInfos) {
        this.mUserInfos = userInfos;
    }

    /**
     * 获得好友的信息
     *
     * @return
     */
    public ArrayList<UserInfo> getFriends(ArrayList<MUser2> user2s) {
        // A null input gives null, while an empty input gives an empty list.
        if (user2s == null) {
            return null;
        }
        ArrayList<UserInfo> arrayList = new ArrayList<UserInfo>();
        for (MUser2 user2 : user2s) {
            // Entries without a user id are skipped; for example, two users of which one has an
            // empty id yield a one-element list.
            if (user2.getUserId() == null || "".equals(user2.getUserId())) {
                continue;
            }
            String pic = user2.getPhoto();
            // A missing photo becomes an empty string before `Uri.parse`, so every entry still
            // gets a `Uri` object.
            if (pic == null) {
                pic = "";
            }

            UserInfo userInfo = new UserInfo(user2.getUserId(), user2.getName(), Uri.parse(pic));
            arrayList.add(userInfo);
        }
        return arrayList;
    }

    public UserInfo getUserInfoById(String userId) {
        // Returns the first entry whose id matches. The result is null for an empty id, when no
        // list has been stored, or when nothing matches.
        if (TextUtils.isEmpty(userId) || mUserInfos == null) {
            return null;
        }

        UserInfo userInfoReturn = null;
        for (UserInfo userInfo : mUserInfos) {
            if (userId.equals(userInfo.getUserId())) {
                userInfoReturn = userInfo;
                break;
            }
        }
        return userInfoReturn;
    }

    /**
     * Checks each requested id against every cached entry, so the results follow the order of
     * `userIds`. A duplicated id, either in the array or in the list, adds the same match more
     * than once. A null or empty array gives an empty list, not null.
     */
    public List<UserInfo> getUserInfoByIds(String[] userIds) {
        List<UserInfo> userInfoList = new ArrayList<>();
        if (userIds == null || userIds.length <= 0) {
            return userInfoList;
        }
        for (String userId : userIds) {
            for (UserInfo userInfo : mUserInfos) {
                if (userId.equals(userInfo.getUserId())) {
                    userInfoList.add(userInfo);
                }
            }
        }

        return userInfoList;
    }

    public void refreshUserInfo(UserInfo userInfo) {
        // Throws `IllegalArgumentException` for a null entry or when the IM client is unavailable.
        // Otherwise the cache is written only if the `RongContext` instance exists.
        if ((null == userInfo) || RongIM.getInstance().getRongIMClient() == null) {
            throw new IllegalArgumentException();
        }
        if (RongContext.getInstance() != null) {
            RongContext.getInstance().getUserInfoCache()
                    .put(userInfo.getUserId(), userInfo);
        }
    }

    public MUser2 getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(MUser2 currentUser) {
        this.currentUser = currentUser;
    }

    public ArrayList<UserInfo> getUserInfos() {
        return mUserInfos;
    }

    public void setUserInfos(ArrayList<UserInfo> userInfos) {
        this.mUserInfos = userInfos;
    }

    public RongIM.LocationProvider.LocationCallback getLastLocationCallback() {
        return mLastLocationCallback;
    }

    public void setLastLocationCallback(RongIM.LocationProvider.LocationCallback lastLocationCallback) {
        this.mLastLocationCallback = lastLocationCallback;
    }

    /**
     * 定位服务提供者。
     */
    class LocationProvider implements RongIM.LocationProvider {

        @Override
        public void onStartLocation(Context context, RongIM.LocationProvider.LocationCallback callback) {

        }
    }
}
