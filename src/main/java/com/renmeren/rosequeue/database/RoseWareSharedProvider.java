package com.renmeren.rosequeue.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import java.util.List;

public class RoseWareSharedProvider {
    private final String LOG_TAG = "RoseWareSharedProvider";
    private Context mContext;
    private static final String AUTHORITY ="com.renmeren.roseware.RoseWareSharedProvider";
    /**
     * Key strings used as the first path segment of each request; the provider answers according
     * to which key it receives.
     */
    public static final String EMAIL = "rose_email";
    public static final String MAC_ADDRESS = "rose_mac_address";
    public static final String USER_ID = "rose_user_id";
    public static final String USER_NAME = "rose_username";
    public static final String ACCESS_KEY = "rose_access_key";
    public static final String LOCAL_IP = "rose_local_ip";
    public static final String ROSE_API_URL = "rose_api_url";
    public static final String ROSE_API_TUBE_WEB_URL = "rose_api_tube_web_url";
    public static final String PLAY_INFO_MODE = "play_info_mode";
    public static final String EQ_VISIBLE = "eq_visible";
    public static final String APP_SYNC_MODE = "app_sync_mode";
    public static final String NVME_STATUS = "nvme_status";


    /**
     * Returns the second path segment of the reply; for a reply path of /rose_username/value the
     * result is "value", and for a reply holding only the key it is "".
     */
    public static String getUserName(Context pContext) {
        String path = "";
        ContentResolver resolver = pContext.getContentResolver();
        if (resolver != null) {
            Uri uri = Uri.parse("content://" +AUTHORITY + "/" + USER_NAME);
            // The empty ContentValues carries no data; insert works here as a read, and the result
            // is carried in the returned URI.
            Uri resultUri = resolver.insert(uri, new ContentValues());
            List<String> paths = resultUri.getPathSegments();
            // The size check keeps get(1) in range; a reply with only one segment leaves the
            // default "".
            if (paths != null && paths.size() > 1) {
                String data = paths.get(1);
                path = data;
            }
        }
        return path;
    }

    public static String getUserId(Context pContext) {
        String userId = "";
        ContentResolver resolver = pContext.getContentResolver();
        if (resolver != null) {
            Uri uri = Uri.parse("content://" +AUTHORITY + "/" + USER_ID);
            Uri resultUri = resolver.insert(uri, new ContentValues());
            List<String> paths = resultUri.getPathSegments();
            if (paths != null && paths.size() > 1) {
                String data =  paths.get(1);
                userId = data;
            }
        }
        return userId;
    }

    public static String getRoseEmail(Context pContext) {
        String email = "";
        ContentResolver resolver = pContext.getContentResolver();
        if (resolver != null) {
            Uri uri = Uri.parse("content://" +AUTHORITY + "/" + EMAIL);
            Uri resultUri = resolver.insert(uri, new ContentValues());

            List<String> paths = resultUri.getPathSegments();
            if (paths != null && paths.size() > 1) {
                String data = paths.get(1);
                email = data;
            }
        }
        return email;
    }

    /**
     * Unlike the string getters, this one has no usable default: Integer.parseInt("") throws
     * NumberFormatException when the reply has no value segment or the resolver is null.
     */
    public static int getPlayInfoMode(Context pContext) {
        String playInfoMode = "";
        ContentResolver resolver = pContext.getContentResolver();
        if (resolver != null) {
            Uri uri = Uri.parse("content://" +AUTHORITY + "/" + PLAY_INFO_MODE);
            Uri resultUri = resolver.insert(uri, new ContentValues());

            List<String> paths = resultUri.getPathSegments();
            if (paths != null && paths.size() > 1) {
                String data = paths.get(1);
                playInfoMode = data;
            }
        }
        return Integer.parseInt(playInfoMode);
    }

    public static boolean getEqVisible(Context pContext, String pPlayType) {
        String eqVisible = "";
        ContentResolver resolver = pContext.getContentResolver();
        if (resolver != null) {
            Uri uri = Uri.parse("content://" +AUTHORITY + "/" + EQ_VISIBLE + "/" + pPlayType);
            Uri resultUri = resolver.insert(uri, new ContentValues());

            List<String> paths = resultUri.getPathSegments();
            if (paths != null && paths.size() > 1) {
                eqVisible = paths.get(1);
            }
        }
        return Boolean.parseBoolean(eqVisible);
    }

    /**
     * Same pattern as getUserName: the second reply segment is returned, or "" when there is none.
     */
    public static String getRoseAccessKey(Context pContext) {
        String accessKey = "";
        ContentResolver resolver = pContext.getContentResolver();
        if (resolver != null) {
            Uri uri = Uri.parse("content://" +AUTHORITY + "/" + ACCESS_KEY);
            Uri resultUri = resolver.insert(uri, new ContentValues());
            List<String> paths = resultUri.getPathSegments();
            if (paths != null && paths.size() > 1) {
                String data = paths.get(1);
                accessKey = data;
            }
        }
        return accessKey;
    }

    public static String getRoseLocalIpKey(Context pContext) {
        String localIp = "";
        ContentResolver resolver = pContext.getContentResolver();
        if (resolver != null) {
            Uri uri = Uri.parse("content://" +AUTHORITY + "/" + LOCAL_IP);
            Uri resultUri = resolver.insert(uri, new ContentValues());
            List<String> paths = resultUri.getPathSegments();
            if (paths != null && paths.size() > 1) {
                String data = paths.get(1);
                localIp = data;
            }
        }
        return localIp;
    }

    public static String getRoseMacAddressKey(Context pContext) {
        String macAddress = "";
        ContentResolver resolver = pContext.getContentResolver();
        if (resolver != null) {
            Uri uri = Uri.parse("content://" +AUTHORITY + "/" + MAC_ADDRESS);
            Uri resultUri = resolver.insert(uri, new ContentValues());
            List<String> paths = resultUri.getPathSegments();
            if (paths != null && paths.size() > 1) {
                String data = paths.get(1);
                macAddress = data;
            }
        }
        return macAddress;
    }

    public static String getRoseApiUrl(Context pContext) {
        String url = "";
        ContentResolver resolver = pContext.getContentResolver();
        if (resolver != null) {
            Uri uri = Uri.parse("content://" +AUTHORITY + "/" + ROSE_API_URL);
            Uri resultUri = resolver.insert(uri, new ContentValues());
            List<String> paths = resultUri.getPathSegments();
            // the url comes back split into path segments; join them again
            if (paths != null && paths.size() > 3) {
                // The "//" is added back because an empty segment between the scheme and the host
                // does not come back as a segment of its own.
                url = paths.get(1) + "//" + paths.get(2) + "/" + paths.get(3) + "/";
            }
        }
        return url;
    }

    /**
     * Missing or non-"true" values read as false, just as in getEqVisible.
     */
    public static boolean getAppSyncMode(Context pContext) {
        String syncMode = "";
        ContentResolver resolver = pContext.getContentResolver();
        if (resolver != null) {
            Uri uri = Uri.parse("content://" +AUTHORITY + "/" + APP_SYNC_MODE);
            Uri resultUri = resolver.insert(uri, new ContentValues());

            List<String> paths = resultUri.getPathSegments();
            if (paths != null && paths.size() > 1) {
                syncMode = paths.get(1);
            }
        }
        return Boolean.parseBoolean(syncMode);
    }

    /**
     * Login is judged only by whether the provider returns a non-empty email, which costs one
     * provider round trip per call.
     */
    public static boolean isLoginState(Context pContext) {
        String email = getRoseEmail(pContext);
        if (email.length() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the raw second segment without parsing, or "" when the reply has none.
     */
    public static String getNvmeStatus(Context pContext) {
        String nvmeStatus = "";
        ContentResolver resolver = pContext.getContentResolver();
        if (resolver != null) {
            Uri uri = Uri.parse("content://" +AUTHORITY + "/" + NVME_STATUS);
            Uri resultUri = resolver.insert(uri, new ContentValues());
            List<String> paths = resultUri.getPathSegments();
            if (paths != null && paths.size() > 1) {
                String data = paths.get(1);
                nvmeStatus = data;
            }
        }
        return nvmeStatus;
    }

    public static String getRoseTubeWebApiUrl(Context pContext) {
        String url = "";
        ContentResolver resolver = pContext.getContentResolver();
        if (resolver != null) {
            Uri uri = Uri.parse("content://" +AUTHORITY + "/" + ROSE_API_TUBE_WEB_URL);
            Uri resultUri = resolver.insert(uri, new ContentValues());
            List<String> paths = resultUri.getPathSegments();
            if (paths != null && paths.size() > 2) {
                url = paths.get(1) + "//" + paths.get(2) + "/";
            }
        }
        return url;
    }
}
