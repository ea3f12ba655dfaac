/* Stand-in for the Firebase Cloud Storage reference: a path in the FirebaseStorage stand-in. */
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.io.InputStream;

public class StorageReference {
    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        // Slashes are kept as given, whereas Firebase drops leading, trailing and doubled ones, so
        // "a/" and "a" name different files here.
        return new StorageReference(storage, path.isEmpty() ? pathString : path + "/" + pathString);
    }

    /** Stores the bytes that the app's content resolver reads from the file. */
    public UploadTask putFile(Uri uri) {
        try (InputStream in = storage.app.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                throw new IOException("nothing to read at " + uri);
            }
            byte[] bytes = in.readAllBytes();
            synchronized (storage) {
                storage.files.put(path, bytes);
            }
            // The upload is complete on return; Firebase's upload runs in the background.
            return new UploadTask(Tasks.forResult(new UploadTask.TaskSnapshot()));
        } catch (IOException | RuntimeException e) {
            return new UploadTask(Tasks.forException(e instanceof IOException ? (IOException) e : new IOException(e)));
        }
    }

    public Task<byte[]> getBytes(long maxDownloadSizeBytes) {
        byte[] bytes;
        synchronized (storage) {
            bytes = storage.files.get(path);
        }
        if (bytes == null) {
            return Tasks.forException(new StorageException("Object does not exist at location: " + path));
        }
        if (bytes.length > maxDownloadSizeBytes) {
            return Tasks.forException(new StorageException("the file is larger than " + maxDownloadSizeBytes + " bytes"));
        }
        return Tasks.forResult(bytes.clone());
    }

    public Task<Void> delete() {
        synchronized (storage) {
            if (storage.files.remove(path) == null) {
                return Tasks.forException(new StorageException("Object does not exist at location: " + path));
            }
        }
        return Tasks.forResult(null);
    }
}
