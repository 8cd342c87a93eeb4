/*
 * Bundles many unrelated helpers in one class: the int type and the two untyped slots first and
 * second decide which role an instance plays. Each method casts those slots to the types its role
 * expects, so a method only works on an instance built for that role. Roles include a -1-filled
 * position array with full-span items, view-holder info records kept in a SimpleMap and
 * SparseLongMap, and a grouped pool ordered as a circular LinkedEntry list with a HashMap index.
 * Others are a child-bounds finder, a directory file writer, an emoji-aware search field hookup,
 * and callbacks for uploads, frame reading and data fetching. Two callbacks hand results across
 * threads by writing a slot before counting down a latch.
 */
package app.request;

import recycler.BaseViewHolder;
import recycler.BoundFlags;
import recycler.BoundsCallback;
import recycler.FullSpanItem;
import recycler.InfoRecord;
import recycler.ItemInfo;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.SearchView;

import app.config2.CachedConfig;
import app.config2.CachedPolicy;
import app.core.ActionCallback;
import app.core.ResponseCallback;
import app.net.CertificateProvider;
import cache.Filter;
import cache.PersistentCache;
import callback.CompletionListener;
import callback.ReportListener;
import collection.Markers;
import collection.SimpleMap;
import collection.SparseLongMap;
import com.bumptech.glide.load.data.DataFetcher;
import connection.RealCall;
import counter.RequestCounter;
import emoji.EditableFactory;
import emoji.EmojiTextWatcher;
import engine.CacheStrategy;
import engine.SourceLoader;
import handler.RequestHandler;
import http.HttpCallback;
import http.Response;
import lang.Unit;
import loader.LoadResult;
import message.Message;
import metrics.RequestMetrics;
import metrics.UploadReport;
import pool.LinkedEntry;
import pool.Poolable;
import server.ServerInfo;
import server.ServerListener;
import server.ServerRequest;
import status.UploadResult;
import text.LoadingFactory;
import upload.BlockUploader;
import upload.PartInfo;
import upload.PartUploader;
import upload.PendingResult;
import upload.ServiceHolder;
import upload.UploadTask;
import util.ByteUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

/* Multi-purpose holder: {@link #type} selects which behaviour a method performs. */
public final class RequestHolder implements CertificateProvider, ReportListener, ServerListener, HttpCallback, CompletionListener, RequestHandler, Filter, DataFetcher.DataCallback {
    /**
     * Role-dependent slots: the constructor decides what they hold, and each method casts them to
     * its own expected types, so calling a method meant for another role fails at the cast.
     */
    public Object first;
    public Object second;
    /**
     * Fixed at construction; handleReport, onProgress, onResponse and toString branch on it, and
     * the other methods assume the matching constructor was used.
     */
    public final int type;

    public RequestHolder(int kind) {
        this.type = kind;
        // Slot contents per kind: 8 leaves both null for the lazily created position array, 10
        // pairs the info-record map with the holder map, 27 holds two PersistentCache instances,
        // 29 holds the list head and its HashMap index, and any other kind gets two
        // SparseIntArrays.
        switch (kind) {
            case 8:
                return;
            case 10:
                this.first = new SimpleMap(0);
                this.second = new SparseLongMap();
                return;
            case 27:
                this.first = new PersistentCache(CachedConfig.class, 1, "v1");
                this.second = new PersistentCache(CachedPolicy.class, 1, "v1");
                return;
            case 29:
                // This key-less entry is the head that evictLast and toString stop at; pollEntry
                // links entries right after it and removeEntry links new ones right before it.
                this.first = new LinkedEntry(null);
                this.second = new HashMap();
                return;
            default:
                this.first = new SparseIntArray();
                this.second = new SparseIntArray();
                return;
        }
    }

    /**
     * Directory role: first keeps the path string and second the File; writeFile resolves names
     * against the path string.
     */
    public RequestHolder(String str) throws IOException {
        this.type = 5;
        if (str == null) {
            throw new IOException("directory invalid");
        }
        this.first = str;
        File file = new File(str);
        this.second = file;
        // mkdirs runs only when nothing exists at the path; an existing plain file passes here and
        // is rejected by the isDirectory check, so construction succeeds only when the path is a
        // directory at that point.
        if (!file.exists() && !file.mkdirs()) {
            throw new IOException("mkdir failed");
        }
        if (!file.isDirectory()) {
            throw new IOException("does not mkdir");
        }
    }

    /**
     * Once-only forwarder: first is a flag array whose slot 0 records that onComplete already ran,
     * second is the holder that receives the report.
     */
    public RequestHolder(boolean[] flags, String str, RequestHolder close) {
        this.type = 4;
        this.first = flags;
        this.second = close;
    }

    /**
     * Search-field role: attaches an EmojiTextWatcher and makes the field build its text through
     * the shared EditableFactory.
     */
    public RequestHolder(SearchView.SearchAutoComplete mSearchSrcTextView) {
        this.type = 1;
        this.first = mSearchSrcTextView;
        EmojiTextWatcher watcher = new EmojiTextWatcher(mSearchSrcTextView);
        this.second = watcher;
        mSearchSrcTextView.addTextChangedListener(watcher);
        // Double-checked creation: the unlocked test skips locking once the factory exists, and
        // the test under EditableFactory.lock keeps racing threads from creating two.
        if (EditableFactory.instance == null) {
            Object obj = EditableFactory.lock;
            synchronized (obj) {
                if (EditableFactory.instance == null) {
                    EditableFactory factory = new EditableFactory();
                    try {
                        // A failed class lookup is ignored, so the factory is still published and
                        // watcherClass keeps its previous value.
                        EditableFactory.watcherClass = Class.forName("android.text.DynamicLayout$ChangeWatcher", false, EditableFactory.class.getClassLoader());
                    } catch (Throwable unused) {
                    }
                    EditableFactory.instance = factory;
                }
            }
        }
        mSearchSrcTextView.setEditableFactory(EditableFactory.instance);
    }

    /**
     * Callback roles receive both slots straight from the caller, with kind choosing the behaviour
     * in the type-switching methods.
     */
    public RequestHolder(int kind, Object first, Object second, boolean flag) {
        this.type = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * Argument order is crossed: obj lands in second and obj2 in first.
     */
    public RequestHolder(Object obj, Object obj2, int i) {
        this.type = i;
        this.second = obj;
        this.first = obj2;
    }

    /**
     * Bounds role: second is one BoundFlags scratch object that findChildInRange and
     * isFullyVisible overwrite on every check, so calls on one instance must not overlap.
     */
    public RequestHolder(BoundsCallback callback) {
        this.type = 9;
        this.first = callback;
        BoundFlags flags = new BoundFlags();
        flags.flags = 0;
        this.second = flags;
    }

    /**
     * Type 2 is a result handoff; every other type counts reports toward a RequestCounter and
     * completes the Message in second at most once.
     */
    public void handleReport(UploadReport report) {
        UploadResult result;
        switch (this.type) {
            // The report is stored in the first Message before the latch in the second Message's
            // payload is counted down, so a thread released from await reads the stored report.
            case 2:
                ((Message) this.first).payload = report;
                ((CountDownLatch) ((Message) this.second).payload).countDown();
                return;
            default:
                // A report is decisive when it carries a result with statusCode above 99; null
                // reports or null results only add to the count.
                boolean z = report != null && (result = report.result) != null && result.statusCode > 99;
                int count;
                RequestCounter counter;
                // The increment happens under the counter's monitor so concurrent reports each get
                // a distinct count.
                synchronized ((RequestCounter) this.first) {
                    counter = (RequestCounter) this.first;
                    count = ++counter.count;
                }
                // With total 3 and no decisive report, the third call completes; a report with
                // statusCode 200 completes on whichever call it arrives.
                if (z || count == counter.total) {
                    synchronized (counter) {
                        RequestCounter current = (RequestCounter) this.first;
                        // done makes completion happen once: a later decisive report, or the count
                        // reaching total afterwards, finds it set and returns.
                        if (current.done) {
                            return;
                        }
                        current.done = true;
                    }
                    ((Message) this.second).complete(report);
                }
                return;
        }
    }

    /**
     * Both branches store the uploaded byte count on the PartInfo and post FALSE to the
     * PendingResult.
     */
    @Override
    public void onProgress(long uploaded, long total) {
        switch (this.type) {
            case 24:
                ((PartInfo) this.first).uploadedBytes = uploaded;
                Boolean boolFALSE = Boolean.FALSE;
                ((PendingResult) this.second).setResult(boolFALSE);
                break;
            default:
                ((PartInfo) this.first).uploadedBytes = uploaded;
                Boolean boolFALSE2 = Boolean.FALSE;
                ((PendingResult) this.second).setResult(boolFALSE2);
                break;
        }
    }

    /**
     * For wordsPerLine of 1 or more, length resets to 0 on each full line and never exceeds
     * wordsPerLine, so the result counts filled lines only: words 5 with wordsPerLine 2 fills
     * lines at the second and fourth words and returns 2. The overflow branch and the final extra
     * line apply only when wordsPerLine is 0 or less, where every word adds a line and one more is
     * added at the end: words 3 with wordsPerLine 0 returns 4.
     */
    public static int countWrappedLines(int words, int wordsPerLine) {
        int lines = 0;
        int length = 0;
        for (int i = 0; i < words; i++) {
            length++;
            if (length == wordsPerLine) {
                lines++;
                length = 0;
            } else if (length > wordsPerLine) {
                lines++;
                length = 1;
            }
        }
        if (length + 1 > wordsPerLine) {
            return lines + 1;
        }
        return lines;
    }

    /**
     * second is the UploadTask that collects failures and metrics; first is a holder whose first
     * is the Message and whose second is the UploadTask that can resume it.
     */
    public void finishRequest(boolean force, UploadResult uploadResult, RequestMetrics metrics, JSONObject response) {
        UploadTask task = (UploadTask) this.second;
        // Only a non-null, unsuccessful result is recorded; a null result counts as not failed
        // here.
        if (uploadResult != null && !uploadResult.isSuccess()) {
            UploadTask.recordFailure(task, uploadResult, response);
        }
        // The first metrics object becomes the task's own; later ones are merged into it with
        // addMetrics.
        if (metrics != null) {
            RequestMetrics current = task.metrics;
            if (current == null) {
                task.metrics = metrics;
            } else {
                current.addMetrics(metrics);
            }
        }
        Message message = (Message) ((RequestHolder) this.first).first;
        // force or a failure makes the message proceed; otherwise, including a null result, the
        // inner task resumes with the message.
        if (force || (uploadResult != null && !uploadResult.isSuccess())) {
            message.proceed();
        } else {
            ((UploadTask) ((RequestHolder) this.first).second).resume(message);
        }
    }

    /**
     * Keeps the array at its current size but marks every slot -1, and drops the full-span list.
     */
    public void reset() {
        int[] positions = (int[]) this.first;
        if (positions != null) {
            Arrays.fill(positions, -1);
        }
        this.second = null;
    }

    @Override
    public void onResponse(UploadResult uploadResult, RequestMetrics metrics, JSONObject response) {
        // Types 12 to 19 differ only in the static type given to first, which picks the
        // RequestDispatcher.dispatch overload.
        switch (this.type) {
            case 12:
                ((RequestDispatcher) this.second).dispatch(uploadResult, metrics, response, (ServerRequest) this.first);
                return;
            case 13:
                ((RequestDispatcher) this.second).dispatch(uploadResult, metrics, response, (Message) this.first);
                return;
            case 14:
                ((RequestDispatcher) this.second).dispatch(uploadResult, metrics, response, (Message) this.first);
                return;
            case 15:
                ((RequestDispatcher) this.second).dispatch(uploadResult, metrics, response, (Message) this.first);
                return;
            case 16:
                ((RequestDispatcher) this.second).dispatch(uploadResult, metrics, response, (ServerRequest) this.first);
                return;
            case 17:
                ((RequestDispatcher) this.second).dispatch(uploadResult, metrics, response, (PartUploader) this.first);
                return;
            case 18:
                ((RequestDispatcher) this.second).dispatch(uploadResult, metrics, response, (BlockUploader) this.first);
                return;
            case 19:
                ((RequestDispatcher) this.second).dispatch(uploadResult, metrics, response, (BlockUploader) this.first);
                return;
            case 21: {
                // Failure and metrics are put on the task before retryIfNeeded, finish or post is
                // called.
                UploadTask task = (UploadTask) this.second;
                if (uploadResult != null && !uploadResult.isSuccess()) {
                    UploadTask.recordFailure(task, uploadResult, response);
                }
                if (metrics != null) {
                    RequestMetrics current = task.metrics;
                    if (current == null) {
                        task.metrics = metrics;
                    } else {
                        current.addMetrics(metrics);
                    }
                }
                Message message = (Message) this.first;
                boolean success = uploadResult.isSuccess();
                // The task acting on the outcome is the one carried as the message payload, which
                // need not be the one in second.
                UploadTask owner = (UploadTask) message.payload;
                if (!success) {
                    // When retryIfNeeded returns false, finish is called with the failing result
                    // and response.
                    if (!owner.retryIfNeeded(uploadResult)) {
                        owner.finish(uploadResult, response);
                    }
                } else {
                    // Success posts a new Message of code 18 wrapping this message instead of
                    // finishing here.
                    owner.post(new Message(18, message));
                }
                return;
            }
            default: {
                UploadTask task = (UploadTask) this.second;
                if (uploadResult != null && !uploadResult.isSuccess()) {
                    UploadTask.recordFailure(task, uploadResult, response);
                }
                if (metrics != null) {
                    RequestMetrics current = task.metrics;
                    if (current == null) {
                        task.metrics = metrics;
                    } else {
                        current.addMetrics(metrics);
                    }
                }
                ServiceHolder holder = (ServiceHolder) this.first;
                boolean success = uploadResult.isSuccess();
                // The acting task sits two levels down: holder.message's payload is a Message
                // whose payload is the UploadTask; success and an unretried failure both end in
                // finish.
                Message message = holder.message;
                if (!success) {
                    if (!((UploadTask) ((Message) message.payload).payload).retryIfNeeded(uploadResult)) {
                        ((UploadTask) ((Message) message.payload).payload).finish(uploadResult, response);
                    }
                } else {
                    ((UploadTask) ((Message) message.payload).payload).finish(uploadResult, response);
                }
                return;
            }
        }
    }

    /**
     * Writes the server info into slot 0 of the array in first before releasing the latch, the
     * same handoff order as handleReport type 2.
     */
    @Override
    public void onReady(UploadResult uploadResult, RequestMetrics metrics, ServerInfo serverInfo) {
        ((ServerInfo[]) this.first)[0] = serverInfo;
        ((CountDownLatch) ((Message) this.second).payload).countDown();
    }

    /**
     * Runs the frame-reading loop with this holder as handler: the first call must report a frame,
     * then frames are read until nextFrame returns false.
     */
    @Override
    public Object getCertificate() {
        StreamConnection connection = (StreamConnection) this.second;
        FrameReader reader = (FrameReader) this.first;
        try {
            if (!reader.nextFrame(true, this)) {
                // A missing preface is turned into an IOException so it takes the same close path
                // as any read error.
                throw new IOException("Required SETTINGS preface not received");
            }
            do {
            } while (reader.nextFrame(false, this));
        } catch (IOException e) {
            // I/O errors close the connection with close(2, 2, e) and are not rethrown; a normal
            // end uses close(1, 9, null), and any other throwable uses close(3, 3, null) before
            // being rethrown. The reader is closed quietly on each path.
            connection.close(2, 2, e);
            ByteUtils.closeQuietly(reader);
            return Unit.INSTANCE;
        } catch (Throwable th) {
            connection.close(3, 3, null);
            ByteUtils.closeQuietly(reader);
            throw th;
        }
        connection.close(1, 9, null);
        ByteUtils.closeQuietly(reader);
        return Unit.INSTANCE;
    }

    @Override
    public void onLoadFailed(Exception exc) {
        // The callback acts only when the loader's current load is this exact LoadResult instance;
        // a result from a load that has since been replaced or cleared is dropped.
        LoadResult current = ((SourceLoader) this.second).loadData;
        if (current != null && current == ((LoadResult) this.first)) {
            ((SourceLoader) this.second).callback.onFetchFailed(((SourceLoader) this.second).originalKey, exc, ((LoadResult) this.first).fetcher, ((LoadResult) this.first).fetcher.getDataSource());
        }
    }

    /**
     * Any failure runs the ActionCallback in first; the call and the exception are not passed on.
     */
    @Override
    public void onFailure(RealCall request, IOException iOException) {
        ((ActionCallback) this.first).run();
    }

    @Override
    public void onSuccess(Response response) {
        ((ResponseCallback) this.second).handle(response);
    }

    @Override
    public boolean matches(Object obj) {
        // Parts in state 4 with a non-empty etag are added to the list in first as maps of etag
        // and a 1-based partNumber, so index 0 gives partNumber 1. matches returns false for every
        // part; the collected list is the result.
        PartInfo part = (PartInfo) obj;
        if (part.state == 4 && !LoadingFactory.isEmpty(part.etag)) {
            HashMap map = new HashMap();
            map.put("etag", part.etag);
            map.put("partNumber", part.index + 1);
            ((ArrayList) this.first).add(map);
        }
        return false;
    }

    @Override
    public void onComplete(UploadResult uploadResult, UploadReport report, JSONObject response) {
        // The flag check and set share this holder's monitor, so only the first completion
        // forwards its report and later ones return.
        synchronized (this) {
            boolean[] flags = (boolean[]) this.first;
            if (flags[0]) {
                return;
            }
            flags[0] = true;
        }
        Objects.toString(uploadResult);
        ((RequestHolder) this.second).handleReport(report);
    }

    @Override
    public void onDataReady(Object obj) {
        // Same identity guard as onLoadFailed: stale results are ignored.
        SourceLoader loader = (SourceLoader) this.second;
        LoadResult current = loader.loadData;
        if (current != null && current == ((LoadResult) this.first)) {
            CacheStrategy cacheStrategy = loader.helper.cacheStrategy;
            // Non-null data whose source the cache strategy deems cacheable is kept as dataToCache
            // and the loader is rescheduled with 2; null or uncacheable data goes straight to
            // onFetchReady with the original key.
            if (obj != null && cacheStrategy.isDataCacheable(((LoadResult) this.first).fetcher.getDataSource())) {
                ((SourceLoader) this.second).dataToCache = obj;
                ((SourceLoader) this.second).callback.reschedule(2);
            } else {
                SourceLoader sourceLoader = (SourceLoader) this.second;
                sourceLoader.callback.onFetchReady(((LoadResult) this.first).sourceKey, obj, ((LoadResult) this.first).fetcher, ((LoadResult) this.first).fetcher.getDataSource(), ((SourceLoader) this.second).originalKey);
            }
        }
    }

    /**
     * Lazily creates max(i, 10) + 1 slots, so i 3 gives 11; otherwise grows only when i is out of
     * range, doubling until length exceeds i (11 with i 30 becomes 22, then 44). Old slots are
     * copied and new ones set to -1, so -1 marks every unset position.
     */
    public void ensureCapacity(int i) {
        int[] positions = (int[]) this.first;
        if (positions == null) {
            int[] created = new int[Math.max(i, 10) + 1];
            this.first = created;
            Arrays.fill(created, -1);
            return;
        }
        if (i >= positions.length) {
            int length = positions.length;
            while (length <= i) {
                length *= 2;
            }
            int[] grown = new int[length];
            this.first = grown;
            System.arraycopy(positions, 0, grown, 0, positions.length);
            int[] current = (int[]) this.first;
            Arrays.fill(current, positions.length, current.length, -1);
        }
    }

    public View findChildInRange(int from, int to, int prefType, int nextPrefType) {
        // Walks children from from toward to, excluding to, in either direction; equal bounds mean
        // no iteration and a null result.
        int cStart = ((BoundsCallback) this.first).getParentStart();
        int cEnd = ((BoundsCallback) this.first).getParentEnd();
        int next = to > from ? 1 : -1;
        View view = null;
        for (int i = from; i != to; i += next) {
            BoundsCallback callback = (BoundsCallback) this.first;
            View child;
            switch (callback.kind) {
                case 0:
                    child = callback.layoutManager.getChildAt(i);
                    break;
                default:
                    child = callback.layoutManager.getChildAt(i);
                    break;
            }
            int childStart = ((BoundsCallback) this.first).getChildStart(child);
            int childEnd = ((BoundsCallback) this.first).getChildEnd(child);
            BoundFlags flags = (BoundFlags) this.second;
            flags.parentStart = cStart;
            flags.parentEnd = cEnd;
            flags.childStart = childStart;
            flags.childEnd = childEnd;
            // A child matching prefType is returned at once; otherwise the last child in walk
            // order that matched nextPrefType is returned after the loop, or null.
            if (prefType != 0) {
                ((BoundFlags) this.second).flags = prefType;
                if (((BoundFlags) this.second).boundsMatch()) {
                    return child;
                }
            }
            if (nextPrefType != 0) {
                ((BoundFlags) this.second).flags = nextPrefType;
                if (((BoundFlags) this.second).boundsMatch()) {
                    view = child;
                }
            }
        }
        return view;
    }

    public void setCallback(BaseViewHolder baseViewHolder, ItemInfo itemInfo) {
        // Reuses the holder's record or takes one from the pool, then stores postInfo and sets
        // flag 8, the flag takeFlaggedCallback reads postInfo for.
        InfoRecord record = (InfoRecord) ((SimpleMap) this.first).get(baseViewHolder);
        if (record == null) {
            record = InfoRecord.obtain();
            ((SimpleMap) this.first).put(baseViewHolder, record);
        }
        record.postInfo = itemInfo;
        record.flags |= 8;
    }

    /**
     * Finds or creates the group's entry, moves it right after the head, then pops its last value;
     * an empty or new group yields null.
     */
    public Object pollEntry(Poolable group) {
        LinkedEntry entry = (LinkedEntry) ((HashMap) this.second).get(group);
        if (entry == null) {
            LinkedEntry created = new LinkedEntry(group);
            ((HashMap) this.second).put(group, created);
            entry = created;
        } else {
            // When an entry already exists, the passed key is offered back and the stored entry
            // keeps its own key.
            group.offer();
        }
        // Unlinking then relinking after the head keeps recently polled groups at the front, so
        // evictLast, which walks from the back, reaches them last.
        LinkedEntry previous = entry.prev;
        previous.next = entry.next;
        entry.next.prev = previous;
        entry.prev = (LinkedEntry) this.first;
        entry.next = entry.prev.next;
        entry.next.prev = entry;
        entry.prev.next = entry;
        int size = entry.values != null ? entry.values.size() : 0;
        if (size > 0) {
            return entry.values.remove(size - 1);
        }
        return null;
    }

    /**
     * Clears only the SparseIntArray in first; second keeps its mappings.
     */
    public void clear2() {
        ((SparseIntArray) this.first).clear();
    }

    /**
     * Fills the shared BoundFlags with parent and child bounds and tests them with the fixed flag
     * set 24579, replacing whatever flags a previous check left.
     */
    public boolean isFullyVisible(View view) {
        int cStart = ((BoundsCallback) this.first).getParentStart();
        int cEnd = ((BoundsCallback) this.first).getParentEnd();
        int childStart = ((BoundsCallback) this.first).getChildStart(view);
        int childEnd = ((BoundsCallback) this.first).getChildEnd(view);
        BoundFlags flags = (BoundFlags) this.second;
        flags.parentStart = cStart;
        flags.parentEnd = cEnd;
        flags.childStart = childStart;
        flags.childEnd = childEnd;
        ((BoundFlags) this.second).flags = 24579;
        return ((BoundFlags) this.second).boundsMatch();
    }

    @Override
    public String toString() {
        // Type 29 lists each group from the front as {key:count}; the trailing comma and space are
        // cut when at least one group exists, giving for example GroupedLinkedMap( {k:2}, {j:0} ),
        // or GroupedLinkedMap(  ) when empty.
        switch (this.type) {
            case 29:
                StringBuilder sb = new StringBuilder("GroupedLinkedMap( ");
                boolean z = false;
                for (LinkedEntry entry = ((LinkedEntry) this.first).next; !entry.equals((LinkedEntry) this.first); entry = entry.next) {
                    z = true;
                    sb.append('{');
                    sb.append(entry.key);
                    sb.append(':');
                    ArrayList arrayList = entry.values;
                    sb.append(arrayList != null ? arrayList.size() : 0);
                    sb.append("}, ");
                }
                if (z) {
                    sb.delete(sb.length() - 2, sb.length());
                }
                return sb.append(" )").toString();
            default:
                return super.toString();
        }
    }

    /**
     * Adds value to the group's list, creating the entry if needed; duplicates are kept, and since
     * pollEntry takes the last value, each group behaves as a stack.
     */
    public void removeEntry(Poolable group, Object value) {
        LinkedEntry entry = (LinkedEntry) ((HashMap) this.second).get(group);
        if (entry == null) {
            entry = new LinkedEntry(group);
            entry.prev = entry;
            // New entries are linked just before the head, at the back of the list, so evictLast
            // visits them before any group that pollEntry has moved forward.
            entry.prev = ((LinkedEntry) this.first).prev;
            entry.next = (LinkedEntry) this.first;
            entry.prev.next = entry;
            entry.next.prev = entry;
            ((HashMap) this.second).put(group, entry);
        } else {
            // An existing entry keeps its key and the passed key is offered back, as in pollEntry.
            group.offer();
        }
        if (entry.values == null) {
            entry.values = new ArrayList();
        }
        entry.values.add(value);
    }

    public void insertRange(int fromIndex, int itemCount) {
        // No-op until the array exists, or when fromIndex lies past its end.
        if (((int[]) this.first) == null || fromIndex >= ((int[]) this.first).length) {
            return;
        }
        // Growing to cover fromIndex + itemCount keeps the copy length non-negative; values
        // shifted past the end are dropped. With slots [a,b,c,d], fromIndex 1 and itemCount 2, the
        // front becomes [a,-1,-1,b].
        ensureCapacity(fromIndex + itemCount);
        int[] positions = (int[]) this.first;
        System.arraycopy(positions, fromIndex, positions, fromIndex + itemCount, (positions.length - fromIndex) - itemCount);
        Arrays.fill((int[]) this.first, fromIndex, fromIndex + itemCount, -1);
        if (((ArrayList) this.second) != null) {
            for (int size = ((ArrayList) this.second).size() - 1; size >= 0; size--) {
                FullSpanItem item = (FullSpanItem) ((ArrayList) this.second).get(size);
                int i = item.position;
                // Full-span items at or after the insertion point shift up by itemCount.
                if (i >= fromIndex) {
                    item.position = i + itemCount;
                }
            }
        }
    }

    /**
     * Clears bit 1 of the record's flags, since -2 masks off only the lowest bit; an untracked
     * holder is ignored.
     */
    public void removeFrom(BaseViewHolder baseViewHolder) {
        InfoRecord record = (InfoRecord) ((SimpleMap) this.first).get(baseViewHolder);
        if (record == null) {
            return;
        }
        record.flags &= -2;
    }

    public void releaseEntry(BaseViewHolder baseViewHolder) {
        // Only the last matching slot, scanning from the end, is marked with the DELETED marker
        // and garbage is set, instead of shifting the arrays here.
        SparseLongMap holders = (SparseLongMap) this.second;
        for (int size = holders.size() - 1; size >= 0; size--) {
            if (baseViewHolder == holders.valueAt(size)) {
                Object[] values = holders.values;
                Object obj = values[size];
                Object deleted = Markers.DELETED;
                if (obj != deleted) {
                    values[size] = deleted;
                    holders.garbage = true;
                }
                break;
            }
        }
        // The holder's record is then removed, cleared and returned to the pool so it carries no
        // stale info.
        InfoRecord record = (InfoRecord) ((SimpleMap) this.first).remove(baseViewHolder);
        if (record != null) {
            record.flags = 0;
            record.preInfo = null;
            record.postInfo = null;
            InfoRecord.pool.release(record);
        }
    }

    /**
     * toIndex works as a count: fromIndex 2 with toIndex 3 drops slots 2 to 4, shifts slots from 5
     * down to 2, and sets the last 3 slots to -1.
     */
    public void removeRange(int fromIndex, int toIndex) {
        int i;
        if (((int[]) this.first) == null || fromIndex >= ((int[]) this.first).length) {
            return;
        }
        ensureCapacity(fromIndex + toIndex);
        int[] positions = (int[]) this.first;
        System.arraycopy(positions, fromIndex + toIndex, positions, fromIndex, (positions.length - fromIndex) - toIndex);
        int[] current = (int[]) this.first;
        Arrays.fill(current, current.length - toIndex, current.length, -1);
        if (((ArrayList) this.second) != null) {
            for (int size = ((ArrayList) this.second).size() - 1; size >= 0; size--) {
                FullSpanItem item = (FullSpanItem) ((ArrayList) this.second).get(size);
                int position = item.position;
                // Full-span items inside the removed span are deleted, and those after it shift
                // down by toIndex.
                if (position >= fromIndex && position < (i = fromIndex + toIndex)) {
                    ((ArrayList) this.second).remove(size);
                } else if (item.position >= fromIndex) {
                    item.position = position - toIndex;
                }
            }
        }
    }

    /**
     * Returns and clears one flag's info: 4 gives preInfo, 8 gives postInfo, and any other flag
     * that is set throws. A holder without a record or without that flag yields null.
     */
    public ItemInfo takeFlaggedCallback(BaseViewHolder baseViewHolder, int flag) {
        int index = ((SimpleMap) this.first).indexOfKey(baseViewHolder);
        if (index < 0) {
            return null;
        }
        InfoRecord record = (InfoRecord) ((SimpleMap) this.first).valueAtIndex(index);
        if (record != null && (record.flags & flag) != 0) {
            record.flags = ~flag & record.flags;
            ItemInfo itemInfo;
            if (flag == 4) {
                itemInfo = record.preInfo;
            } else {
                if (flag != 8) {
                    throw new IllegalArgumentException("Must provide flag PRE or POST");
                }
                itemInfo = record.postInfo;
            }
            // The record is dropped and pooled once neither 4 nor 8 is left, and other bits do not
            // keep it: flags 9 taking 8 leaves 1 and releases it, while flags 12 taking 4 leaves 8
            // and keeps it.
            if ((record.flags & 12) == 0) {
                ((SimpleMap) this.first).removeAtIndex(index);
                record.flags = 0;
                record.preInfo = null;
                record.postInfo = null;
                InfoRecord.pool.release(record);
            }
            return itemInfo;
        }
        return null;
    }

    public Object evictLast() {
        // Walks from the back: the first group holding a value gives up its last value. Empty
        // groups passed on the way are unlinked, removed from the index and have their key offered
        // back. Null means every group was empty.
        for (LinkedEntry entry = ((LinkedEntry) this.first).prev; !entry.equals((LinkedEntry) this.first); entry = entry.prev) {
            int size = entry.values != null ? entry.values.size() : 0;
            Object objRemove = size > 0 ? entry.values.remove(size - 1) : null;
            if (objRemove != null) {
                return objRemove;
            }
            entry.prev.next = entry.next;
            entry.next.prev = entry.prev;
            ((HashMap) this.second).remove(entry.key);
            entry.key.offer();
        }
        return null;
    }

    /**
     * Synchronized on this holder so two writes through it do not interleave; an existing file is
     * deleted first, and I/O errors are printed rather than thrown, so a failed write can leave a
     * partial or missing file.
     */
    public synchronized void writeFile(String name, byte[] data) {
        File file = new File((String) this.first, name);
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(file);
            stream.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
