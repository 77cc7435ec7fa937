/*
 * Caches bitmaps as PNG bytes in Realm EncryptedMessage records keyed by Utils.buildKey(ownerId,
 * imageName). saveImage writes synchronously, and only when the record is missing, has no payload
 * or is older than maxAgeMillis. loadImage reads and decodes the bytes in an async Realm
 * transaction, then sets the bitmap on the ImageView in the success callback. Each method opens
 * the default Realm itself, and neither rethrows errors.
 */
package com.selvovia.android.notification;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;
import android.widget.ImageView;

import com.selvovia.android.listeners.ProgressListener;
import com.selvovia.android.model.EncryptedMessage;
import com.selvovia.android.utils.Utils;

import io.realm.Realm;

import java.io.File;
import java.util.Date;

public class ImageCache {

    static final File cacheDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/SelvoVia");

    private static String logTag = "UserImageClass ";


    //Cached images older than this are replaced on save
    private static long maxAgeMillis = 7200000; //2 hours

    //Loads the cached image into imageView asynchronously; always returns null
    public static Bitmap loadImage(final Context context, final String ownerId, final String imageName,
                                   final ImageView imageView, final ProgressListener listener) {
        try {
            final Realm realm = Realm.getDefaultInstance();

            // A one-slot array lets the background transaction hand the decoded bitmap to the
            // success callback, since captured locals must be final.
            final Bitmap[] decoded = new Bitmap[1];

            // execute runs on a Realm worker thread with its own instance, so it only reads and
            // decodes. The ImageView is touched in onSuccess, back on the calling thread.
            realm.executeTransactionAsync(
                    new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            String id = Utils.buildKey(ownerId, imageName);
                            EncryptedMessage userImage = realm.where(EncryptedMessage.class).equalTo("id", id).findFirst();

                            if (userImage != null && userImage.getPayload() != null) {
                                Bitmap bmp = BitmapFactory.decodeByteArray(userImage.getPayload(), 0, userImage.getPayload().length);
                                decoded[0] = bmp;
                            }
                        }
                    }, new Realm.Transaction.OnSuccess() {
                        @Override
                        public void onSuccess() {
                            // The outer instance stays open until the async work ends, and each
                            // callback closes it.
                            realm.close();
                            // The listener gets onFinished whether or not a bitmap was found.
                            // decodeByteArray returns null for bytes it cannot decode, which takes
                            // the second branch.
                            if (decoded.length > 0 && decoded[0] != null) {
                                imageView.setImageBitmap(decoded[0]);
                                if (listener != null)
                                    listener.onFinished();
                            } else if (decoded.length == 0 || decoded[0] == null) {
                                if (listener != null)
                                    listener.onFinished();
                            }
                        }
                    }, new Realm.Transaction.OnError() {
                        @Override
                        public void onError(Throwable error) {
                            // A failed transaction closes the Realm without notifying the
                            // listener.
                            realm.close();
                            //Errors are ignored

                            Log.w("ew","we");

                        }
                    });
        }catch (Exception e) {
            // Reached when the transaction could not be started, for instance if the default Realm
            // fails to open; the listener is still told it finished.
            if (listener != null)
                listener.onFinished();
        }
        return null;
    }

    public static void saveImage(final Context context, final String ownerId, final String imageName,
                                 final Bitmap bitmap){
        if (bitmap == null)
            return;
        try {
            final Realm realm = Realm.getDefaultInstance();
            final String key = Utils.buildKey(ownerId, imageName);

            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    EncryptedMessage imageCache = realm.where(EncryptedMessage.class).equalTo("id", key).findFirst();
                    //Only write when the record is missing or stale
                    if (isStale(imageCache)) {
                        // An existing managed record is changed in place. A missing one is built
                        // unmanaged and stored by copyToRealmOrUpdate.
                        if (imageCache != null) {
                            imageCache.setPayload(Utils.bitmapToPng(bitmap));
                        } else {
                            imageCache = new EncryptedMessage(ownerId, imageName, Utils.bitmapToPng(bitmap));
                        }
                        realm.copyToRealmOrUpdate(imageCache);
                    }
                }
            });
            realm.close();
        }catch (Exception e) {}
    }

    /**
     * Stale means strictly older than maxAgeMillis. A record saved 3 hours ago is 10,800,000 ms
     * old, above 7,200,000, so it is rewritten, while one exactly 2 hours old is kept.
     */
    private static boolean isStale(EncryptedMessage imageCache) {
        return imageCache == null
                || imageCache.getPayload() == null
                || (new Date().getTime() - imageCache.getTimestamp().getTime()) > maxAgeMillis;
    }
}
