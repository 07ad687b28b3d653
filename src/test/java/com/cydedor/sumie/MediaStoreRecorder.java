package com.cydedor.sumie;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's MediaStore as Android kept it before scoped storage, taking a file's path in _data
 * (Robolectric's own refuses it). It records what is inserted.
 */
public class MediaStoreRecorder extends ContentProvider {
	final List<ContentValues> inserted = new ArrayList<>();

	static MediaStoreRecorder register() {
		MediaStoreRecorder recorder = new MediaStoreRecorder();
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, recorder);
		return recorder;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Uri insert(final Uri uri, final ContentValues values) {
		inserted.add(values);
		return ContentUris.withAppendedId(uri, inserted.size());
	}

	@Override
	public Cursor query(final Uri uri, final String[] projection, final String selection,
			final String[] selectionArgs, final String sortOrder) {
		return null;
	}

	@Override
	public String getType(final Uri uri) {
		return null;
	}

	@Override
	public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(final Uri uri, final ContentValues values, final String selection,
			final String[] selectionArgs) {
		return 0;
	}
}
