package app.core;

import com.vallenix.cloudphoneplugin.LoadActivity;

public class RequestTask implements Runnable {
    private final LoadActivity activity;
    private final String newVersion;
    private final String updateNote;
    private final String url;
    private final String faqUrl;

    public RequestTask(LoadActivity activity, String newVersion, String updateNote, String url, String faqUrl) {
        this.activity = activity;
        this.newVersion = newVersion;
        this.updateNote = updateNote;
        this.url = url;
        this.faqUrl = faqUrl;
    }

    @Override
    public void run() {
        LoadActivity.handleShowUpdateDialog(activity, newVersion, updateNote, url, faqUrl);
    }
}
