/*
 * Keeps push notifications in the SQLite table that DBHelper creates, and serves two kinds of
 * lists. One comes from that local table; the other is the remote PushNotificationsApi list,
 * joined with the per-city last-read id kept in a Room DAO. Local writes run fire-and-forget on
 * the io scheduler. After each insert the whole table is re-read and pushed through a
 * PublishSubject, which getAllNotifications merges with one initial snapshot because a
 * PublishSubject replays nothing to late subscribers. An item's read state comes from comparing
 * its id with the stored last id.
 */
package com.galmevio.shifu.data.repository.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galmevio.shifu.data.dbSQL.dbObject.PushNotification;
import com.galmevio.shifu.data.dbSQL.impl.DBHelper;
import com.galmevio.shifu.data.entities.ItemPushNotification;
import com.galmevio.shifu.data.net.api.firebaseAPI.notifications.PushNotificationsApi;
import com.galmevio.shifu.data.repository.INotificationRepository;
import com.galmevio.shifu.data.room.dao.LastNotificationIdDao;
import com.galmevio.shifu.data.room.entities.LastNotificationIdEntity;
import com.galmevio.shifu.data.utils.AppLogger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;

public class NotificationRepository implements INotificationRepository {

    private final DBHelper mDBHelper;
    private final PushNotificationsApi mPushNotificationsApi;
    private final LastNotificationIdDao mLastNotificationIdDao;

    public NotificationRepository(DBHelper dbHelper, PushNotificationsApi pushNotificationsApi, LastNotificationIdDao lastNotificationIdDao) {
        this.mDBHelper = dbHelper;
        this.mPushNotificationsApi = pushNotificationsApi;
        this.mLastNotificationIdDao = lastNotificationIdDao;
    }

    @Override
    public void markAllAsOld() {
        // Clears the is-new flag on every row. The update runs on the io scheduler, and the caller
        // is not told when it finishes or whether it failed.
        Observable.create(emitter -> {
            mDBHelper.getWritableDatabase().execSQL("UPDATE " + PushNotification.TABLE_NAME
                    + " SET " + PushNotification.COL_IS_NEW + "=0");
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    @Override
    public void addNotification(PushNotification pushNotification) {
        // Inserts the row, then reloads the full table and emits it on mSubject, so the emitted
        // list already holds the new row. The emitter itself sends no item and only completes.
        Observable.create((ObservableEmitter<PushNotification> emitter) -> {
            addPushNotification(pushNotification);
            mSubject.onNext(getPushNotificationList());
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    @Override
    public Single<String> getLastNotificationIdForCity(String cityId) {
        return mLastNotificationIdDao.getLastNotificationIdForCity(cityId).map(LastNotificationIdEntity::getLastNotificationId);
    }

    @Override
    public Observable<Integer> getUnreadPushNotificationCount(String cityId) {
        // Counts the unread items in each list from getPushNotificationItems, so the count is
        // re-emitted whenever the API result or the stored last id changes. blockingGet returns at
        // once because the inner observable runs over an in-memory list.
        return getPushNotificationItems(cityId)
                .map(list -> Observable.fromIterable(list).filter(it -> !it.isRead()).toList().blockingGet().size());
    }

    @Override
    public Observable<List<PushNotification>> getAllNotifications() {
        // Observable.just evaluates getPushNotificationList when getAllNotifications is called,
        // not when it is subscribed to. The snapshot is therefore read on the calling thread, and
        // the subscribeOn after it does not move that read.
        return mSubject
                .mergeWith(
                        Observable.just(getPushNotificationList())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * This subject has no replay, so only subscribers present when addNotification runs receive
     * the reloaded list.
     */
    private final PublishSubject<List<PushNotification>> mSubject = PublishSubject.create();

    private void addPushNotification(PushNotification pushNotification) {
        // Any exception is swallowed, so a failed insert leaves the table unchanged and nothing
        // reports it. The isNew boolean is stored into the integer column as 1 or 0.
        try {
            ContentValues cv = new ContentValues();
            SQLiteDatabase db = mDBHelper.getWritableDatabase();

            cv.put(PushNotification.COL_IS_NEW, pushNotification.isNew());
            cv.put(PushNotification.COL_MESSAGE_ID, pushNotification.getMessageId());
            cv.put(PushNotification.COL_NOTIFICATION_BODY, pushNotification.getNotificationBody());
            cv.put(PushNotification.COL_NOTIFICATION_TIME, pushNotification.getNotificationTime());

            db.insert(PushNotification.TABLE_NAME, null, cv);
        } catch (Exception ignored) {
        }
    }

    @Override
    public Observable<List<ItemPushNotification>> getPushNotificationItems(String cityId) {
        Observable<String> lastNotificationObservable =
                mLastNotificationIdDao.observableLastNotificationIdForCity(cityId)
                        .map(LastNotificationIdEntity::getLastNotificationId);

        // combineLatest emits only after both the API call and the DAO stream have emitted once.
        // After that it rebuilds the whole list each time the last-read id for the city changes.
        return Observable.combineLatest(
                mPushNotificationsApi.getNotifications().toObservable(),
                lastNotificationObservable,
                (list, lastNotificationId) -> Observable.fromIterable(list).map(it -> {
                    // An item counts as read when a last id is stored and compareItemsIds(lastId,
                    // itemId) is at least 0. With an empty stored id, every item is unread.
                    boolean isRead = !lastNotificationId.isEmpty() && PushNotificationsApi.compareItemsIds(lastNotificationId, it.getId()) >= 0;
                    return new ItemPushNotification(isRead, it);
                }).toList().blockingGet()
        );
    }

    @Override
    public Single<Long> insertLastNotificationIdForCity(String lastNotificationId, String cityId) {
        // Stores the pair through the DAO. Subscribers of observableLastNotificationIdForCity, and
        // so getPushNotificationItems, can then recompute read states.
        return mLastNotificationIdDao.insert(new LastNotificationIdEntity(cityId, lastNotificationId));
    }

    private List<PushNotification> getPushNotificationList() {
        List<PushNotification> notifications = new ArrayList<>();

        try {
            SQLiteDatabase db = mDBHelper.getWritableDatabase();
            // Rows come back newest first, ordered by descending id. On an exception the method
            // returns the rows read before it, possibly none.
            Cursor c = db.query(PushNotification.TABLE_NAME, null, null, null, null, null, PushNotification.COL_ID + " DESC");

            if (c.moveToFirst()) {
                int idColIndex = c.getColumnIndex(PushNotification.COL_ID);
                int isNewColIndex = c.getColumnIndex(PushNotification.COL_IS_NEW);
                int messageIdColIndex = c.getColumnIndex(PushNotification.COL_MESSAGE_ID);
                int notificationBodyColIndex = c.getColumnIndex(PushNotification.COL_NOTIFICATION_BODY);
                int notificationTimeColIndex = c.getColumnIndex(PushNotification.COL_NOTIFICATION_TIME);

                do {
                    PushNotification pushNotification = new PushNotification();
                    pushNotification.setId(c.getInt(idColIndex));
                    // Any nonzero value in the column reads as new, matching the 1 written for
                    // true.
                    pushNotification.setNew(c.getInt(isNewColIndex) != 0);
                    pushNotification.setMessageId(c.getString(messageIdColIndex));
                    pushNotification.setNotificationBody(c.getString(notificationBodyColIndex));
                    pushNotification.setNotificationTime(c.getLong(notificationTimeColIndex));

                    notifications.add(pushNotification);
                } while (c.moveToNext());
            } else {
                // An empty table only logs, and the method returns an empty list.
                AppLogger.log("Table " + PushNotification.TABLE_NAME + " has 0 rows");
            }

            c.close();
        } catch (Exception ignored) {
        }

        return notifications;
    }

}
