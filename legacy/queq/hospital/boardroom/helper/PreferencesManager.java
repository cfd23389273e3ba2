/*
 * Stores the board app's session values, identity names, display colours, layout options, sound
 * options and a JSON station list in one SharedPreferences file. Callers get the shared instance
 * from getInstance(context) and then use paired set/get methods. Each getter reads its own key and
 * falls back to a fixed default when the key is absent. clearPreferences logs out a session by
 * calling five private clear helpers, leaving the other settings in place.
 */
package queq.hospital.boardroom.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import queq.hospital.boardroom.dataresponse.Station_List;

/**
 * Single wrapper around one private SharedPreferences file. Setters use apply(), so the new value
 * is visible at once in memory and written to disk later. The public clear methods use commit(),
 * which blocks and returns whether the write succeeded. Passing null to a String setter removes
 * the key, so the getter falls back to its default.
 */
public class PreferencesManager {

    /**
     * File name and key strings are what is stored on disk. Renaming any of them, including the
     * spelling of PREFERENCES_LANG_COED, loses values already saved under the old name.
     */
    private static final String PREFERENCES_NAME =  "QUEQ_HOSPITAL_TELLER";
    /**
     * Auth, user name, token, station, room and hospital keys hold the session and identity
     * values, and only the last five of these are touched by clearPreferences.
     */
    private static final String PREFERENCES_AUTH = "PREFERENCES_AUTH";
    private static final String PREFERENCES_USERNAME = "PREFERENCES_USERNAME";
    private static final String PREFERENCES_STATION_NAME = "PREFERENCES_STATION_NAME";
    private static final String PREFERENCES_ROOM_NAME = "PREFERENCES_ROOM_NAME";
    private static final String PREFERENCES_HOSPITAL_NAME = "PREFERENCES_HOSPITAL_NAME";
    private static final String PREFERENCES_HOSPITAL_LOGO_URL = "PREFERENCES_HOSPITAL_LOGO_URL";
    /**
     * Each key must be read with the same type it was written with: this one is written with
     * putInt and read with getInt, and reading it through getString would throw
     * ClassCastException.
     */
    private static final String PREFERENCES_QUEUE_NUMBER_TYPE = "PREFERENCES_QUEUE_NUMBER_TYPE";
    private static final String PREFERENCES_USER_TOKEN = "PREFERENCES_USER_TOKEN";
    private static final String PREFERENCES_SUB_QUEUE_LINE = "PREFERENCES_SUB_QUEUE_LINE";
    private static final String PREFERENCES_LANG_COED = "PREFERENCES_LANG_COED";
    private static final String PREFERENCES_STATION_LIST = "PREFERENCES_STATION_LIST";
    private static final String PREFERENCES_SERVER_MODE = "PREFERENCES_SERVER_MODE";

    /**
     * Colour and board appearance keys; the getters give each its own default, so an unset key
     * never reads as empty here, except the board title.
     */
    private static final String PREFERENCES_COLOR_TEXT = "PREFERENCES_COLOR_TEXT";
    private static final String PREFERENCES_COLOR_TEXT_TITLE = "PREFERENCES_COLOR_TEXT_TITLE";
    private static final String PREFERENCES_COLOR_TEXT_CALL = "PREFERENCES_COLOR_TEXT_CALL";
    private static final String PREFERENCES_COLOR_TEXT_CALL_BG = "PREFERENCES_COLOR_TEXT_CALL_BG";
    private static final String PREFERENCES_COLOR_TEXT_STATUS = "PREFERENCES_COLOR_TEXT_STATUS";
    private static final String PREFERENCES_COLOR_TEXT_STATUS_BG = "PREFERENCES_COLOR_TEXT_STATUS_BG";
    private static final String PREFERENCES_BOARD_STYLE = "PREFERENCES_BOARD_STYLE";
    private static final String PREFERENCES_BOARD_TITLE = "PREFERENCES_BOARD_TITLE";

    /**
     * Box data, call limit and page seconds are all plain strings, even where the value reads like
     * a number or fraction.
     */
    private static final String PREFERENCES_BOX_DATA = "PREFERENCES_BOX_DATA";
    private static final String PREFERENCES_CALL_LIMIT = "PREFERENCES_CALL_LIMIT";
    private static final String PREFERENCES_PAGE_SEC = "PREFERENCES_PAGE_SEC";

    /**
     * Sound and room filter keys default to the empty string, except font size ("M") and
     * hide-close-room ("false").
     */
    private static final String PREFERENCES_SOUND = "PREFERENCES_SOUND";
    private static final String PREFERENCES_SOUND_ROOM = "PREFERENCES_SOUND_ROOM";
    private static final String PREFERENCES_SOUND_DEPARTMENT = "PREFERENCES_SOUND_DEPARTMENT";
    private static final String PREFERENCES_SHOW_ONLY_ROOM = "PREFERENCES_SHOW_ONLY_ROOM";
    private static final String PREFERENCES_SOUND_ONLY_ROOM = "PREFERENCES_SOUND_ONLY_ROOM";
    private static final String PREFERENCES_FONT_SIZE = "PREFERENCES_FONT_SIZE";
    private static final String PREFERENCES_HIDE_CLOSE_ROOM = "PREFERENCES_HIDE_CLOSE_ROOM";

    /**
     * The singleton keeps a Context in a static field, which Lint reports; the annotation silences
     * that check.
     */
    @SuppressLint("StaticFieldLeak")
    private static PreferencesManager preferencesManager;

    /**
     * The Context given on the first call is kept in a static field for the rest of the process.
     * Later calls ignore their argument.
     */
    public static PreferencesManager getInstance(Context context) {
        if (preferencesManager == null) {
            preferencesManager = new PreferencesManager(context);
        }

        return preferencesManager;
    }

    /**
     * Private, so getInstance is the only way to get an instance, and all callers share one object
     * and one open file.
     */
    private PreferencesManager(Context context) {
        this.context = context;
        // For the same file name, Android hands back one SharedPreferences object per process, so
        // this instance sees writes made through any other handle to the file.
        sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Kept only so getSharedPreferences can reopen the file if the cached field is ever null.
     */
    private Context context;
    private SharedPreferences sharedPreferences;

    /**
     * The constructor already fills this, so the lookup here only runs if the field is null.
     */
    private SharedPreferences getSharedPreferences() {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        }
        return sharedPreferences;
    }

    /**
     * The value goes under the auth key, which is separate from the key setUserName uses, and
     * clearPreferences does not remove it.
     */
    public void setAuth(String loginUsername) {
        // edit() returns a new Editor on each call, so three setter calls in a row make three
        // separate apply() writes rather than one batched write.
        getSharedPreferences().edit().putString(PREFERENCES_AUTH, loginUsername).apply();
    }

    public String getAuth() {
        // Returns "" both when nothing was ever stored and after null was passed to setAuth, so
        // callers cannot tell the two apart.
        return getSharedPreferences().getString(PREFERENCES_AUTH, "");
    }

    public void setUserToken(String user_token) {
        getSharedPreferences().edit().putString(PREFERENCES_USER_TOKEN, user_token).apply();
    }

    public String getUserToken() {
        return getSharedPreferences().getString(PREFERENCES_USER_TOKEN, "");
    }

    /**
     * The private clear helpers are reached only through clearPreferences, and they use apply(),
     * unlike the public commit() clears.
     */
    private void clearUserToken() {
        getSharedPreferences().edit().remove(PREFERENCES_USER_TOKEN).apply();
    }

    public void setUserName(String user_name) {
        getSharedPreferences().edit().putString(PREFERENCES_USERNAME, user_name).apply();
    }

    public String getUserName() {
        return getSharedPreferences().getString(PREFERENCES_USERNAME, "");
    }

    private void clearUserName() {
        getSharedPreferences().edit().remove(PREFERENCES_USERNAME).apply();
    }

    public void setRoomName(String roomName) {
        getSharedPreferences().edit().putString(PREFERENCES_ROOM_NAME, roomName).apply();
    }

    public String getRoomName() {
        return getSharedPreferences().getString(PREFERENCES_ROOM_NAME, "");
    }

    private void clearRoomName() {
        getSharedPreferences().edit().remove(PREFERENCES_ROOM_NAME).apply();
    }

    public void setStationName(String station_name) {
        getSharedPreferences().edit().putString(PREFERENCES_STATION_NAME, station_name).apply();
    }

    public String getStationName() {
        return getSharedPreferences().getString(PREFERENCES_STATION_NAME, "");
    }

    private void clearStationName() {
        getSharedPreferences().edit().remove(PREFERENCES_STATION_NAME).apply();
    }

    public void setHospitalLogoUrl(String hospitalLogoUrl) {
        getSharedPreferences().edit().putString(PREFERENCES_HOSPITAL_LOGO_URL, hospitalLogoUrl).apply();
    }

    public String getHospitalLogoUrl() {
        return getSharedPreferences().getString(PREFERENCES_HOSPITAL_LOGO_URL, "");
    }

    /**
     * Runs synchronously and returns true only when the removal reached disk.
     */
    public Boolean clearHospitalLogoUrl() {
        // commit() writes on the calling thread, so calling this from the UI thread holds it until
        // the file is written.
        return getSharedPreferences().edit().remove(PREFERENCES_HOSPITAL_LOGO_URL).commit();
    }

    public void setQueueNumberType(int queueNumberType) {
        getSharedPreferences().edit().putInt(PREFERENCES_QUEUE_NUMBER_TYPE, queueNumberType).apply();
    }

    public int getQueueNumberType() {
        // -1 means no type has been stored yet.
        return getSharedPreferences().getInt(PREFERENCES_QUEUE_NUMBER_TYPE, -1);
    }

    /**
     * Same synchronous commit as clearHospitalLogoUrl.
     */
    public Boolean clearQueueNumberType() {
        return getSharedPreferences().edit().remove(PREFERENCES_QUEUE_NUMBER_TYPE).commit();
    }

    public void setHospitalName(String hospital_name) {
        getSharedPreferences().edit().putString(PREFERENCES_HOSPITAL_NAME, hospital_name).apply();
    }

    public String getHospitalName() {
        return getSharedPreferences().getString(PREFERENCES_HOSPITAL_NAME, "");
    }
    private void clearHospitalName() {
        getSharedPreferences().edit().remove(PREFERENCES_HOSPITAL_NAME).apply();
    }

    /**
     * Free text with an empty default; nothing here limits which modes may be stored.
     */
    public void setServerMode(String server_mode) {
        getSharedPreferences().edit().putString(PREFERENCES_SERVER_MODE, server_mode).apply();
    }

    public String getServerMode() {
        return getSharedPreferences().getString(PREFERENCES_SERVER_MODE, "");
    }

    public void setColorTextTitle(String color_text) {
        getSharedPreferences().edit().putString(PREFERENCES_COLOR_TEXT_TITLE, color_text).apply();
    }

    /**
     * Colours are kept as "#RRGGBB" text. These defaults apply until a value is stored or after
     * null is stored.
     */
    public String getColorTextTitle() {
        return getSharedPreferences().getString(PREFERENCES_COLOR_TEXT_TITLE, "#1F4181");
    }

    public void setColorText(String color_text) {
        getSharedPreferences().edit().putString(PREFERENCES_COLOR_TEXT, color_text).apply();
    }

    public String getColorText() {
        return getSharedPreferences().getString(PREFERENCES_COLOR_TEXT, "#0C3B79");
    }

    public void setColorTextCall(String color_text) {
        getSharedPreferences().edit().putString(PREFERENCES_COLOR_TEXT_CALL, color_text).apply();
    }

    public String getColorTextCall() {
        return getSharedPreferences().getString(PREFERENCES_COLOR_TEXT_CALL, "#FFFFFF");
    }

    public void setColorTextCallBg(String color_text) {
        getSharedPreferences().edit().putString(PREFERENCES_COLOR_TEXT_CALL_BG, color_text).apply();
    }

    public String getColorTextCallBg() {
        return getSharedPreferences().getString(PREFERENCES_COLOR_TEXT_CALL_BG, "#C2272F");
    }

    public void setColorTextStatus(String color_text) {
        getSharedPreferences().edit().putString(PREFERENCES_COLOR_TEXT_STATUS, color_text).apply();
    }

    public String getColorTextStatus() {
        return getSharedPreferences().getString(PREFERENCES_COLOR_TEXT_STATUS, "#FFFFFF");
    }

    public void setColorTextStatusBg(String color_text) {
        getSharedPreferences().edit().putString(PREFERENCES_COLOR_TEXT_STATUS_BG, color_text).apply();
    }

    public String getColorTextStatusBg() {
        return getSharedPreferences().getString(PREFERENCES_COLOR_TEXT_STATUS_BG, "#0C3B79");
    }

    public void setSubQueueLine(String subQueueLine) {
        getSharedPreferences().edit().putString(PREFERENCES_SUB_QUEUE_LINE, subQueueLine).apply();
    }

    public String getSubQueueLine() {
        // Unset reads as "next", so a stored empty string and an unset key give different results.
        return getSharedPreferences().getString(PREFERENCES_SUB_QUEUE_LINE, "next");
    }

    public void setLangCode(String langCode) {
        getSharedPreferences().edit().putString(PREFERENCES_LANG_COED, langCode).apply();
    }

    public String getLangCode() {
        // Unset reads as "th", and passing null to setLangCode brings that default back.
        return getSharedPreferences().getString(PREFERENCES_LANG_COED, "th");
    }

    public void setBoardStyle(String boardStyle) {
        getSharedPreferences().edit().putString(PREFERENCES_BOARD_STYLE, boardStyle).apply();
    }


    /**
     * Uses the same "th" default as getLangCode, though the two values are kept under separate
     * keys.
     */
    public String getBoardStyle() {
        return getSharedPreferences().getString(PREFERENCES_BOARD_STYLE, "th");
    }

    public void setBoardTitle(String boardTitle) {
        getSharedPreferences().edit().putString(PREFERENCES_BOARD_TITLE, boardTitle).apply();
    }

    public String getBoardTitle() {
        // Unlike the colour getters, the board title has an empty default.
        return getSharedPreferences().getString(PREFERENCES_BOARD_TITLE, "");
    }

    public void setBoxData(String boxData) {
        getSharedPreferences().edit().putString(PREFERENCES_BOX_DATA, boxData).apply();
    }

    public String getBoxData() {
        // Whatever text was last stored, with no parsing; an unset key reads as "".
        return getSharedPreferences().getString(PREFERENCES_BOX_DATA, "");
    }

    /**
     * Numeric and boolean settings are kept as strings, so callers must parse them. The unset
     * defaults are "2/5" here, "10" for page seconds and "false" for hide-close-room.
     */
    public void setCallLimit(String callLimit) {
        getSharedPreferences().edit().putString(PREFERENCES_CALL_LIMIT, callLimit).apply();
    }

    /**
     * The default contains a slash, so Integer.parseInt("2/5") would throw NumberFormatException;
     * callers must split or handle the text themselves.
     */
    public String getCallLimit() {
        return getSharedPreferences().getString(PREFERENCES_CALL_LIMIT, "2/5");
    }

    public void setPageSec(String pageSec) {
        getSharedPreferences().edit().putString(PREFERENCES_PAGE_SEC, pageSec).apply();
    }

    public String getPageSec() {
        // The default "10" parses with Integer.parseInt to 10, but a stored value is not checked
        // and could be any text.
        return getSharedPreferences().getString(PREFERENCES_PAGE_SEC, "10");
    }

    public void setSound(String sound) {
        getSharedPreferences().edit().putString(PREFERENCES_SOUND, sound).apply();
    }

    public String getSound() {
        // An unset key reads as "", and Boolean.parseBoolean("") gives false, the same as
        // Boolean.parseBoolean("false").
        return getSharedPreferences().getString(PREFERENCES_SOUND, "");
    }

    public void setSoundRoom(String soundRoom) {
        getSharedPreferences().edit().putString(PREFERENCES_SOUND_ROOM, soundRoom).apply();
    }

    public String getSoundRoom() {
        return getSharedPreferences().getString(PREFERENCES_SOUND_ROOM, "");
    }

    public void setSoundDepartment(String soundDepartment) {
        getSharedPreferences().edit().putString(PREFERENCES_SOUND_DEPARTMENT, soundDepartment).apply();
    }

    public String getSoundDepartment() {
        return getSharedPreferences().getString(PREFERENCES_SOUND_DEPARTMENT, "");
    }

    public void setSoundOnlyRoom(String soundOnlyRoom) {
        getSharedPreferences().edit().putString(PREFERENCES_SOUND_ONLY_ROOM, soundOnlyRoom).apply();
    }

    public String getSoundOnlyRoom() {
        // Same empty-string default as the other sound getters.
        return getSharedPreferences().getString(PREFERENCES_SOUND_ONLY_ROOM, "");
    }

    public void setShowOnlyRoom(String showOnlyRoom) {
        getSharedPreferences().edit().putString(PREFERENCES_SHOW_ONLY_ROOM, showOnlyRoom).apply();
    }

    public String getShowOnlyRoom() {
        // An empty default, so a caller testing for "true" treats an unset key as off.
        return getSharedPreferences().getString(PREFERENCES_SHOW_ONLY_ROOM, "");
    }

    public void setFontSize(String fontSize) {
        getSharedPreferences().edit().putString(PREFERENCES_FONT_SIZE, fontSize).apply();
    }

    public String getFontSize() {
        // "M" is returned until a size is stored, or again after null is stored.
        return getSharedPreferences().getString(PREFERENCES_FONT_SIZE, "M");
    }

    public void setHideCloseRoom(String hideCloseRoom) {
        getSharedPreferences().edit().putString(PREFERENCES_HIDE_CLOSE_ROOM, hideCloseRoom).apply();
    }

    public String getHideCloseRoom() {
        // Returns the text "false" when unset, so Boolean.parseBoolean on the result gives false
        // by default.
        return getSharedPreferences().getString(PREFERENCES_HIDE_CLOSE_ROOM, "false");
    }




    /**
     * The whole list is written as one JSON string, replacing any earlier list. A null list is
     * saved as the text "null".
     */
    public void setStationLists(ArrayList<Station_List> stationLists) {
        // A default Gson serialises fields by their Java names unless they carry annotations, so
        // renaming a Station_List field can make older saved JSON leave that field unset on read.
        Gson gson = new Gson();
        String json = gson.toJson(stationLists);
        // Replaces the whole stored string, so saving a shorter list drops entries from the longer
        // one saved before.
        getSharedPreferences().edit().putString(PREFERENCES_STATION_LIST, json).apply();

    }
    /**
     * If nothing was stored, or "null" was stored, Gson returns null rather than an empty list.
     * Callers must handle null.
     */
    public ArrayList<Station_List> getStationLists() {
        Gson gson = new Gson();
        String json = getSharedPreferences().getString(PREFERENCES_STATION_LIST, "");
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // Station_List objects instead of generic maps.
        Type listType = new TypeToken<ArrayList<Station_List>>(){}.getType();

        // Text that is not valid JSON for this type makes fromJson throw JsonSyntaxException
        // instead of returning null.
        return gson.fromJson(json, listType);
    }

    /**
     * Removes only user name, room, token, station name and hospital name, each in its own
     * apply(). Auth, logo, queue type, station list, language and display settings survive this
     * call.
     */
    public void clearPreferences() {
        // apply() changes memory at once, so a getter called right after this method already
        // returns the defaults, even before the five disk writes finish.
        clearUserName();
        clearRoomName();
        clearUserToken();
        clearStationName();
        clearHospitalName();
    }
}
