/*
 * Carries one timed subtitle line into MoviePlayerActivity through an Intent, as a Parcelable.
 */
package com.welberex.mediaplayer;

import android.os.Parcel;
import android.os.Parcelable;

public class MoviesSubtitleItem implements Parcelable
{
	// Milliseconds into the movie; the text shows while start <= position < end.
	public final int start, end;
	public final String text;

	public MoviesSubtitleItem(int start, int end, String text)
	{
		this.start = start;
		this.end = end;
		this.text = text;
	}

	public int describeContents()
	{
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags)
	{
		// The order of these writes is the format that createFromParcel reads back.
		dest.writeInt(start);
		dest.writeInt(end);
		dest.writeString(text);
	}

	public static final Parcelable.Creator<MoviesSubtitleItem> CREATOR = new Parcelable.Creator<MoviesSubtitleItem>()
	{
		public MoviesSubtitleItem createFromParcel(Parcel in)
		{
			// Java evaluates arguments left to right, so the reads follow writeToParcel's order of
			// start, end, text; reordering either side would swap the fields.
			return new MoviesSubtitleItem(in.readInt(), in.readInt(), in.readString());
		}

		public MoviesSubtitleItem[] newArray(int size)
		{
			return new MoviesSubtitleItem[size];
		}
	};
}
