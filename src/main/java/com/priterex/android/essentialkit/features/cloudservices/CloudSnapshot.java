/*
 * Wraps the JSON save data and its two reserved keys, a version tag and a version code. Stored
 * bytes are read as plain JSON text first, then as Base64 of JSON, and otherwise become an empty
 * object.
 */
package com.priterex.android.essentialkit.features.cloudservices;

import android.util.Base64;

import com.priterex.android.essentialkit.utils.Strings;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class CloudSnapshot
{
    public static String TAG_KEY = "cpnp-snapshot-tag-key";
    public static String VERSION_CODE_KEY = "cpnp-snapshot-version-code-key";
    JSONObject data;

    public CloudSnapshot(JSONObject data)
    {
        setData(data);
    }

    public CloudSnapshot(byte[] snapshot)
    {
        // Empty text skips parsing and gives an empty object.
        String str = new String(snapshot, Strings.CHARSET);
        JSONObject data;

        if (Strings.isEmpty(str))
        {
            data = new JSONObject();
        }
        else
        {
            try
            {
                setData(new JSONObject(str));
                return;
            }
            catch (Exception ex)
            {
                try
                {

                    // Fallback for data saved as Base64. Decode or parse failures fall through to
                    // an empty object.
                    byte[] asBytes = Base64.decode(str, Base64.DEFAULT);
                    setData(new JSONObject(new String(asBytes,"UTF-8")));
                    return;

                }
                catch (JSONException | UnsupportedEncodingException | IllegalArgumentException ignore) {}

                data = new JSONObject();
            }
        }

        setData(data);
    }

    private void setData(JSONObject data)
    {
        this.data = data;
    }

    public void setVersionTag(long timeStamp)
    {
        try
        {
            data.put(TAG_KEY, timeStamp);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    public void setVersionCode(int version)
    {
        try
        {
            data.put(VERSION_CODE_KEY, version);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Snapshots without a tag report the current time.
     */
    public long getVersionTag()
    {
        return data.optLong(TAG_KEY, System.currentTimeMillis());
    }

    /**
     * Drops the reserved keys from a key list in place.
     */
    public static void removeInternalKeys(List<String> keys)
    {
        keys.remove(TAG_KEY);
        keys.remove(VERSION_CODE_KEY);
    }
}
