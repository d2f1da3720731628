/*
 * Exposes files bundled in the app's assets to other apps through content URIs, treating the URI
 * path without its leading slash as the asset name. The open methods hand back a descriptor
 * straight from the AssetManager, and query returns a single row with the asset's name, size when
 * known, and a JPEG MIME type. The assetManager field is set in onCreate and read by every lookup,
 * so the lookups depend on onCreate having run first. Insert, delete and update change nothing.
 */
package com.jalladex.playeronewallpapers.hd2018;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider
{

    /**
     * Obtained once from the context in onCreate and shared by the open and query methods.
     */
    private AssetManager assetManager;

    @Override public boolean onCreate() {
        assetManager = getContext().getAssets();

        return true;
    }

    /**
     * The asset name is the URI path minus its first character, so a path of "/walls/one.jpg"
     * opens asset "walls/one.jpg"; the mode argument is not checked. Any IOException from openFd
     * is rethrown as FileNotFoundException carrying a localized message.
     */
    @Override public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException
    {
        String fileName = uri.getPath().substring(1);

        if (fileName != null) {
            try {
                return assetManager.openFd(fileName);
            } catch (IOException e) {
                throw new FileNotFoundException(createOpenErrorMessage(uri));
            }
        } else {
            throw new FileNotFoundException(createOpenErrorMessage(uri));
        }
    }

    /**
     * Uses the same lookup as openAssetFile; the MIME filter and options are ignored, so any
     * requested type gets the raw asset.
     */
    @Override public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException
    {
        String fileName = uri.getPath().substring(1);

        if (fileName != null) {
            try {
                return assetManager.openFd(fileName);
            } catch (IOException e) {
                throw new FileNotFoundException(createOpenErrorMessage(uri));
            }
        } else {
            throw new FileNotFoundException(createOpenErrorMessage(uri));
        }
    }

    /**
     * Opens the asset only to read its length, then closes the descriptor at once. A size of zero,
     * whether from a failed lookup or an empty asset, leaves the SIZE column out of the cursor
     * entirely rather than reporting zero.
     */
    @Override public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        String fileName = uri.getPath().substring(1);

        long fileSize = 0;

        if (fileName != null) {
            try {
                AssetFileDescriptor afd = assetManager.openFd(fileName);
                if (afd != null) {
                    fileSize = afd.getLength();
                    afd.close();
                }
            } catch (IOException e) {
                // Size stays unknown; the row is reported without it.
            }
        }

        MatrixCursor matrixCursor;
        if (fileSize == 0) {
            matrixCursor = new MatrixCursor(new String[]{
                    OpenableColumns.DISPLAY_NAME,
                    MediaStore.MediaColumns.MIME_TYPE,
                    MediaStore.MediaColumns.DATA,
            });
            // DATA carries the same last path segment as DISPLAY_NAME, e.g. "one.jpg" for
            // "/walls/one.jpg".
            matrixCursor.addRow(new Object[]{ uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment() });
        } else {
            matrixCursor = new MatrixCursor(new String[]{
                    OpenableColumns.DISPLAY_NAME,
                    OpenableColumns.SIZE,
                    MediaStore.MediaColumns.MIME_TYPE,
                    MediaStore.MediaColumns.DATA,
            });
            matrixCursor.addRow(new Object[]{ uri.getLastPathSegment(), fileSize, "image/jpeg", uri.getLastPathSegment() });
        }

        return matrixCursor;
    }

    /**
     * Every URI reports JPEG, matching the MIME_TYPE column written by query.
     */
    @Override public String getType(Uri uri)
    {
        return "image/jpeg";
    }

    /**
     * Writes are not supported: insert returns null, and delete and update report zero affected
     * rows.
     */
    @Override public Uri insert(Uri uri, ContentValues values)
    {
        return null;
    }

    @Override public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        return 0;
    }

    @Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        return 0;
    }

    @Override public ParcelFileDescriptor openFile(Uri uri, String mode)
    {
        return null;
    }

    /**
     * Formats the string resource with the URI as its argument, reaching resources through the
     * application singleton rather than the provider's context.
     */
    private static String createOpenErrorMessage(Uri uri) {
        return AndromoApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

}
