package ixmevio.videomediahd.videosvideoplayer.captions;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows SubRip captions over the video. The owner loads a file with setCaptionsSource and then
 * reports the playback position through showAt; the caption whose time span holds that position is
 * shown, and nothing between captions.
 */
public class CaptionsView extends AppCompatTextView {

    public enum CMime {
        SUBRIP
    }

    public interface CaptionsViewLoadListener {
        void onCaptionLoadSuccess(String url, int captionType);

        void onCaptionLoadFailed(Throwable error, String url, int captionType);
    }

    /** One caption: shown from start (inclusive) to end (exclusive), both in milliseconds. */
    public static class Caption {
        public final int start;
        public final int end;
        public final String text;

        Caption(int start, int end, String text) {
            this.start = start;
            this.end = end;
            this.text = text;
        }
    }

    /**
     * Hours take any number of digits, milliseconds may follow a comma or a dot, and anything
     * after the end time is ignored.
     */
    private static final Pattern TIMES = Pattern.compile(
            "(\\d+):(\\d{2}):(\\d{2})[,.](\\d{3})\\s*-->\\s*(\\d+):(\\d{2}):(\\d{2})[,.](\\d{3}).*");

    private List<Caption> mCaptions = Collections.emptyList();
    private CaptionsViewLoadListener mListener;

    public CaptionsView(Context context) {
        super(context);
    }

    public CaptionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCaptionsViewLoadListener(CaptionsViewLoadListener listener) {
        mListener = listener;
    }

    /**
     * Loads the captions at once from a file path (with or without the file scheme) or a content
     * Uri. The listener hears of the outcome before this returns; a failed load clears the old
     * captions.
     */
    public void setCaptionsSource(Uri uri, CMime mime) {
        String url = String.valueOf(uri);
        try {
            // A Uri without a scheme, such as a bare "/sdcard/a.srt", is read as a file path.
            InputStream in = uri.getScheme() == null || "file".equals(uri.getScheme())
                    ? new FileInputStream(new File(uri.getPath()))
                    : getContext().getContentResolver().openInputStream(uri);
            List<Caption> captions;
            try {
                // The file is always decoded as UTF-8.
                captions = parseSubRip(new InputStreamReader(in, StandardCharsets.UTF_8));
            } finally {
                in.close();
            }
            // An empty parse counts as a failure, so the listener hears onCaptionLoadFailed and
            // the old captions are cleared.
            if (captions.isEmpty()) throw new IOException("No captions found");
            mCaptions = captions;
            setText("");
            if (mListener != null) mListener.onCaptionLoadSuccess(url, mime.ordinal());
        } catch (IOException | RuntimeException e) {
            mCaptions = Collections.emptyList();
            setText("");
            if (mListener != null) mListener.onCaptionLoadFailed(e, url, mime.ordinal());
        }
    }

    /** Shows the caption at the given playback position, or no text outside every caption. */
    public void showAt(int positionMs) {
        Caption caption = captionAt(mCaptions, positionMs);
        CharSequence text = caption == null ? "" : caption.text;
        // Text is set only when it changes, because showAt runs every 200 ms during playback.
        if (!text.toString().contentEquals(getText())) setText(text);
    }

    /** The caption whose span holds positionMs, or null. */
    public static Caption captionAt(List<Caption> captions, int positionMs) {
        // The scan runs in start order, so when captions overlap the earliest starting one wins.
        for (Caption caption : captions) {
            if (caption.start <= positionMs && positionMs < caption.end) return caption;
        }
        return null;
    }

    /**
     * Reads SubRip blocks: an optional index line, a "HH:MM:SS,mmm --> HH:MM:SS,mmm" line and one
     * or more text lines, with blank lines between blocks. A block without a valid time line or
     * without text is skipped.
     */
    public static List<Caption> parseSubRip(Reader source) throws IOException {
        BufferedReader reader = new BufferedReader(source);
        List<Caption> captions = new ArrayList<>();
        List<String> block = new ArrayList<>();
        String line;
        while ((line = reader.readLine()) != null) {
            // A byte order mark is dropped from every line, not only the first. Trimming lets a
            // line of spaces end a block.
            line = line.replace("\uFEFF", "").trim();
            if (line.isEmpty()) {
                addBlock(block, captions);
                block.clear();
            } else {
                block.add(line);
            }
        }
        addBlock(block, captions);
        // Sorting by start keeps captionAt's first match the earliest. The sort is stable, so
        // equal starts keep file order.
        Collections.sort(captions, (a, b) -> Integer.compare(a.start, b.start));
        return captions;
    }

    private static void addBlock(List<String> block, List<Caption> captions) {
        // A first line of only digits is the index, and the time line follows it. Otherwise the
        // time line comes first.
        int timeLine = !block.isEmpty() && block.get(0).matches("\\d+") ? 1 : 0;
        // A block needs the time line plus at least one text line.
        if (block.size() <= timeLine + 1) return;
        Matcher m = TIMES.matcher(block.get(timeLine));
        if (!m.matches()) return;
        int start = millis(m, 1);
        int end = millis(m, 5);
        // Captions of zero or negative length are dropped.
        if (end <= start) return;
        captions.add(new Caption(start, end,
                String.join("\n", block.subList(timeLine + 1, block.size()))));
    }

    private static int millis(Matcher m, int group) {
        // Example: 01:02:03,456 gives ((1*60+2)*60+3)*1000+456 = 3723456 ms. The int result holds
        // up to about 596 hours.
        return ((Integer.parseInt(m.group(group)) * 60 + Integer.parseInt(m.group(group + 1))) * 60
                + Integer.parseInt(m.group(group + 2))) * 1000 + Integer.parseInt(m.group(group + 3));
    }
}
