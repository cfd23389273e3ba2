/*
 * Builds an ordered list of clip names for one queue announcement and plays them back one clip at
 * a time. The constructor turns the announcement's queue number, room type and room number into
 * clip names. It picks the thailand-suffixed clip set when the saved sound setting contains
 * "2020". play resolves the clip at currentPosition to a raw resource id and starts it, with
 * ExoPlayer on Android N and later and MediaPlayer below that. Each end-of-clip callback calls
 * nextSong, which plays the next clip until the list is done, then rewinds and notifies the stop
 * listener, which must be set before that.
 */
package queq.hospital.boardroom.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.Log;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;
import com.google.android.exoplayer2.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import queq.hospital.boardroom.datamodel.QueueEvent;
import queq.hospital.boardroom.helper.PreferencesManager;

public class Sound implements
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener,
        com.google.android.exoplayer2.Player.EventListener {

    private final String thailand = "_th";
    /**
     * Clip names in the order they are spoken; the constructor fills it and the rest of the class
     * only reads it.
     */
    private ArrayList<String> textCallList = new ArrayList<>();
    /**
     * Index of the clip now playing; nextSong advances it and resets it to 0 after the last clip,
     * so play can repeat the whole announcement.
     */
    private int currentPosition = 0;
    private OnSoundEndListener mOnStopListener;
    private final String TAG = getClass().getSimpleName();
    private PreferencesManager pref;
    private Context context;
    /**
     * Used only on Android N and later; a new instance is made for each clip and dropped when that
     * clip ends.
     */
    private SimpleExoPlayer simpleExoPlayer;
    /**
     * Used only below Android N; play replaces it for each clip.
     */
    private MediaPlayer mediaPlayer;
    private DataSource.Factory dataSourceFactory;
    /**
     * Maps room id to room type; it is built on the first lookup from the sound room setting.
     */
    private Map<String, String> soundRoomTypeMapping;

    public Sound(Context context, QueueEvent mAnnounce) {

        this.context = context;
        pref = PreferencesManager.getInstance(context);

        String[] txtSplit;
        // This version test must match the one in play, since each path uses only the field it
        // sets up here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            dataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, "BOARD_ROOM"));
        } else {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.reset();
        }

        // With a null announcement the list stays empty, so play must not be called, as its first
        // get would throw.
        if (mAnnounce != null) {
            Log.d("mAnnounce : ", mAnnounce.getQ_no());

            String txt = mAnnounce.getQ_no();

            // Spaces are removed so they never become clips; for example "A 12" becomes "A12".
            txt = txt.replace(" ", "");

            // Splitting on the empty pattern gives one piece per character, such as A, 1, 2; some
            // runtimes also give an empty first piece, which the loop below skips.
            txtSplit = txt.split("");

            textCallList.clear();

            Log.d(TAG, "txtSplit : " + Arrays.toString(txtSplit));

            String soundRoomType = null;
            // Sound Room
            if (!pref.getSoundRoom().equals("")) {
                soundRoomType = getSoundRoomType(String.valueOf(mAnnounce.getR_id()), pref.getSoundRoom());
            }

            String countryCode = "";
            // Any sound setting containing "2020", such as man2020, switches every word below to
            // the thailand clip set.
            if (pref.getSound().contains("2020")) countryCode = thailand;

            // A room type of to, matched ignoring case, replaces the opening invite clip.
            if (soundRoomType != null && soundRoomType.equalsIgnoreCase("to")) {
                // To examination room.
                textCallList.add("zz_" + "to");
            } else {
                // Invite to examination room.
                textCallList.add("zz_" + "invite_number" + countryCode);
            }

            // Worked example for A12: with no suffix, a, 1 and 2 are added as they are; with the
            // suffix they become zz_a_th, zz_1_th and zz_2_th.
            for (int i = 0; i < txtSplit.length; i++) {

                if (countryCode.isEmpty()) {
                    if (!txtSplit[i].isEmpty()) textCallList.add(txtSplit[i].toLowerCase());
                } else {
                    if (!txtSplit[i].isEmpty()) {
                        textCallList.add("zz_" + txtSplit[i].toLowerCase() + thailand);
                    }
                }

            }

            Log.d(TAG, "soundRoomType : " + soundRoomType);

            // A mapped room type is added raw, without the zz_ prefix or suffix, in place of the
            // at examination room clip.
            if (soundRoomType != null) {
                textCallList.add(soundRoomType);
            } else {
                // At examination room.
                textCallList.add("zz_" + "at_examination_room" + countryCode);
            }

            String[] roomNumberSplit = RoomHelper.Companion.findRoomNumberInArray(mAnnounce.getRoom());
            Log.d(TAG, "roomNumberSplit:" + Arrays.toString(roomNumberSplit));

            // The returned array is rewritten in place, so each room piece gets the same prefix
            // and suffix as the queue characters.
            if (!countryCode.isEmpty()) {
                for (int i = 0; i < roomNumberSplit.length; i++) {
                    roomNumberSplit[i] = "zz_" + roomNumberSplit[i] + thailand;
                }
            }

            textCallList.addAll(Arrays.asList(roomNumberSplit));

            // The closing clip depends on the voice: men2018 and man2019 end with zz_krub, other
            // suffixed settings end with zz_sir_th, and the rest end with zz_ka.
            if ((pref.getSound().equals("men2018")) || (pref.getSound().equals("man2019"))) {
                textCallList.add("zz_" + "krub");
            } else {
                if (!countryCode.isEmpty()) {
                    textCallList.add("zz_" + "sir" + thailand);
                } else {
                    textCallList.add("zz_" + "ka");
                }
            }

            for (int i = 0; i < textCallList.size(); i++) {
                Log.v("textCallList ", "CallList_2018_2019 : " + textCallList.get(i));
            }
        }
    }

    /**
     * Parses setOfType only on the first call, as slash-separated pairs of id and type joined by a
     * dash; for 3-to/5-at, room 3 maps to to and room 5 maps to at. A piece that does not split
     * into exactly two parts is skipped. Later calls reuse the cached map whatever setOfType they
     * pass. Returns null for an unmapped room id.
     */
    @Nullable
    private String getSoundRoomType(String roomId, String setOfType) {
        if (soundRoomTypeMapping == null) {
            soundRoomTypeMapping = new HashMap<>();
            String[] roomTypeSetSplit = setOfType.split("/");
            for (String s : roomTypeSetSplit) {
                String[] keyValEachRoomType = s.split("-");
                if (keyValEachRoomType.length == 2) {
                    soundRoomTypeMapping.put(keyValEachRoomType[0], keyValEachRoomType[1]);
                }
            }
        }
        return soundRoomTypeMapping.get(roomId);
    }

    /**
     * Plays only the clip at currentPosition; later clips follow from the end-of-clip callbacks
     * through nextSong.
     */
    public void play() {
        int currentSoundId;

        Log.d(TAG, "Sound : " + pref.getSound());
        // Each saved sound setting picks the voice name that is passed to SoundSuffixes along with
        // the clip name to get a raw resource id; any other setting falls back to women.
        switch (pref.getSound()) {
            case "men2018":
                currentSoundId = SoundSuffixes.Companion.getSoundRes(textCallList.get(currentPosition), "men");
                break;
            case "women2018":
                currentSoundId = SoundSuffixes.Companion.getSoundRes(textCallList.get(currentPosition), "women");
                break;
            case "woman2019":
                currentSoundId = SoundSuffixes.Companion.getSoundRes(textCallList.get(currentPosition), "women2019");
                break;
            case "woman2019_aor":
                currentSoundId = SoundSuffixes.Companion.getSoundRes(textCallList.get(currentPosition), "woman2019_aor");
                break;
            case "man2019":
                currentSoundId = SoundSuffixes.Companion.getSoundRes(textCallList.get(currentPosition), "men2019");
                break;
            case "man2020":
                currentSoundId = SoundSuffixes.Companion.getSoundRes(textCallList.get(currentPosition), "man2020");
                break;
            default:
                currentSoundId = SoundSuffixes.Companion.getSoundRes(textCallList.get(currentPosition), "women");
                break;
        }

        // A new ExoPlayer is built for each clip with this as its listener, so the clip's end
        // reaches onPlayerStateChanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            MediaSource audioSource = new ExtractorMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(RawResourceDataSource.buildRawResourceUri(currentSoundId));

            simpleExoPlayer = ExoPlayerFactory.newSimpleInstance(context);
            simpleExoPlayer.addListener(this);
            simpleExoPlayer.prepare(audioSource);
            simpleExoPlayer.setPlaybackParameters(new PlaybackParameters(1f, 1f));
            simpleExoPlayer.setPlayWhenReady(true);
        } else {
            // The previous clip's player is stopped if it is still playing and released before a
            // new one is created for this clip.
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
                // create() returns a player that is already prepared, so it is started here.
                mediaPlayer = MediaPlayer.create(context, currentSoundId);
                mediaPlayer.setOnPreparedListener(this);
                mediaPlayer.setOnCompletionListener(this);
                mediaPlayer.start();
            } else {
                // With no player yet, one is created and play runs again, so that call takes the
                // release-and-create branch above.
                mediaPlayer = new MediaPlayer();
                play();
            }
        }
    }

    /**
     * Advances to the next clip; after the last one it rewinds to 0, reports onStop(true) and,
     * below Android N, stops the MediaPlayer.
     */
    private void nextSong() {
        currentPosition++;
        if (currentPosition >= textCallList.size()) {
            currentPosition = 0;
            mOnStopListener.onStop(true);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
                mediaPlayer.stop();
        } else
            play();
    }

    public void setStopListener(OnSoundEndListener listener) {
        mOnStopListener = listener;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
    }

    /**
     * Only the ended state matters here: the finished player is dropped and the next clip is
     * started.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        if (playbackState == Player.STATE_ENDED) {
            simpleExoPlayer.release();
            simpleExoPlayer.stop();
            simpleExoPlayer = null;
            System.gc();
            nextSong();
        }
    }

    /**
     * Below Android N the end of each clip arrives here and moves on to the next clip.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        System.gc();
        nextSong();
    }

    /**
     * Told when a whole announcement has finished; the code shown here only ever passes true.
     */
    public interface OnSoundEndListener {
        void onStop(boolean isStop);
    }


}
