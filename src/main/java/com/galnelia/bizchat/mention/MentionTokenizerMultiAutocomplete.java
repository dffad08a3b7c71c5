package com.galnelia.bizchat.mention;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatMultiAutoCompleteTextView;
import android.text.Editable;
import android.text.Layout;
import android.text.SpanWatcher;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.galnelia.bizchat.chat.ChatGroupMessageThread;
import com.galnelia.bizchat.mentionbackend.model.MentionJson;
import com.galnelia.bizchat.view.CountSpan;
import com.galnelia.bizchat.view.ViewSpan;
import com.pelnevio.employeedirectory.Participants;

import java.util.ArrayList;
import java.util.List;

public abstract class MentionTokenizerMultiAutocomplete<T> extends AppCompatMultiAutoCompleteTextView {
	private TokenSpanWatcher spanWatcher;
	private  TokenTextWatcher textWatcher;

	private ArrayList<T> objects;
	private TokenListener<T> listener;
	private boolean initialized = false;
	private List<TokenImageSpan> hiddenSpans;
	private Tokenizer tokenizer;
	private Layout lastLayout = null;
	private T selectedObject;
	public static final String TAG = "MultiAutocomplete";
	private Context context;
	int x=0,y=0;

	/**
	 * Shared by every instance and replaced with an empty list each time an instance initializes.
	 */
	public static List<MentionJson> mentionJsonList;

	public MentionTokenizerMultiAutocomplete(Context context) {
		super(context);
		init();
		this.context = context;
	}

	public MentionTokenizerMultiAutocomplete(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		this.context = context;
	}

	public MentionTokenizerMultiAutocomplete(Context context,
											 AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
		this.context = context;
	}

	/**
	 * Sets up the tokenizer, watchers and lists once.
	 */
	public void init() {
		if (!initialized) {
			// Every position maps to 0 and no terminator is produced. Token text is placed by
			// insertSpan, not by this tokenizer.
			this.setTokenizer(new Tokenizer() {

				@Override
				public int findTokenStart(CharSequence s, int cursor) {
					return 0;
				}

				@Override
				public int findTokenEnd(CharSequence s, int cursor) {
					return 0;
				}

				@Override
				public CharSequence terminateToken(CharSequence s) {
					return null;
				}

			});
			objects = new ArrayList<>();
			spanWatcher = new TokenSpanWatcher();
			textWatcher = new TokenTextWatcher();
			hiddenSpans = new ArrayList<>();
			addListeners();
			mentionJsonList = new ArrayList<>();
			initialized = true;
		}
	}

	/**
	 * Add the objects when a word is completed if it matches a
	 * token from the pop up list. We are adding objects from pop up list only
	 * @param text
	 */
	@Override
	protected void replaceText(CharSequence text) {

		// selectedObject is captured in convertSelectionToString, which runs before this for a
		// popup pick. An object whose toString is empty is not added.
		if (selectedObject != null) {
			if (selectedObject.toString().equals("")) {
				return;
			}

			addObject(selectedObject);
		}

	}

	@SuppressWarnings("unchecked")
	@Override
	protected CharSequence convertSelectionToString(Object selectedItem) {
		selectedObject = (T) selectedItem;
		return super.convertSelectionToString(selectedItem);
	}

	@Override
	public void setTokenizer(Tokenizer t) {
		super.setTokenizer(t);
		tokenizer = t;
	}

	public List<T> getObjects() {
		return objects;
	}

	public void setObjects(List<T> objects) {
		// The list must be an ArrayList, or the cast throws.
		this.objects = (ArrayList<T>) objects;
	}

	/**
	 * Set the listener to respond to events in the token control
	 *
	 * @param l
	 */
	public void setTokenListener(TokenListener<T> l) {
		this.listener = l;
	}

	/**
	 * Clear the selected state of all tokens
	 */
	public void clearSelections() {
		Editable text = getText();
		if (text == null) {
			return;
		}
		TokenImageSpan[] spans = text.getSpans(0, text.length(), TokenImageSpan.class);
		for (TokenImageSpan span : spans) {
			span.view.setSelected(false);
		}
		invalidate();
	}

	/**
	 * Add a token object to the control. Uses getViewForObject to create the view.
	 * Header entries are ignored.
	 * @param object the participant to add
	 */
	public void addObject(final T object) {
		// Posting defers the insert until after the current text change has finished. T must be
		// Participants, or the cast below throws inside the posted task.
		post(new Runnable() {
			@Override
			public void run() {
				if (object == null) {
					return;
				}
				Participants participant = (Participants) object;
				// Rows named "~header~" are section headers in the list and never become tokens.
				if (participant.getReceiverName().equalsIgnoreCase("~header~")) {
					return;
				}

				// The span watcher tells the listener of the token, once.
				insertSpan(object);
			}
		});

	}

	/**
	 * Deletes the count text once nothing is hidden. Otherwise it refreshes the number and sets
	 * the span again on the same range, so the text is notified of the change.
	 */
	public void updateCountSpan() {
		Editable text = getText();
		CountSpan[] myCountSpans = text.getSpans(0, text.length(), CountSpan.class);
		int count = hiddenSpans.size();
		for (CountSpan myCountSpan : myCountSpans) {
			if (count == 0) {
				text.delete(text.getSpanStart(myCountSpan), text.getSpanEnd(myCountSpan));
				text.removeSpan(myCountSpan);
			} else {
				myCountSpan.setCount(hiddenSpans.size());
				text.setSpan(myCountSpan, text.getSpanStart(myCountSpan), text.getSpanEnd(myCountSpan),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
	}


	private void removeSpan(TokenImageSpan beingRemoved) {
		try {
			Editable text = getText();
			if (text == null) {
				return;
			}
			// The manual callback runs only when no watcher is attached to the text. Otherwise
			// deleting the range below fires onSpanRemoved by itself.
			if (text.getSpans(0, text.length(), TokenSpanWatcher.class).length == 0) {
				spanWatcher.onSpanRemoved(text, beingRemoved, text.getSpanStart(beingRemoved), text.getSpanEnd(beingRemoved));
			}
			// The span text is not deleted on KitKat
			if (Build.VERSION.SDK_INT != Build.VERSION_CODES.KITKAT) {
				text.delete(text.getSpanStart(beingRemoved), text.getSpanEnd(beingRemoved));
				updateCountSpan();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces the mention being typed before the cursor with a token span.
	 *
	 * @param object      the participant to insert
	 * @param tokenString the text shown for the token
	 */
	private void insertSpan(T object, CharSequence tokenString) {
		SpannableStringBuilder ssb;
		// The appended character is part of the span's range, so the span always covers the name
		// length plus one.
		if (Build.MANUFACTURER.equalsIgnoreCase("Sony")) {
			ssb = buildSpannableForText(tokenString + "#");
		} else {
			ssb = buildSpannableForText(tokenString + " ");
		}

		TokenImageSpan tokenSpan = buildSpanForObject(object);
		Editable text = getText();
		int startIndex = 0;

		int cursor = getSelectionEnd();
		String temp = text.toString().substring(0, cursor);
		int i = temp.lastIndexOf(" @");
		int j = temp.lastIndexOf("\n@");
		// k is the later of the two markers. For "hi @jo" with the cursor at 6, i is 2 and j is
		// -1, so startIndex is 3 and "@jo" is replaced. A k of 0 also gives start 0, so a leading
		// space is replaced with it.
		int k = i > j ? i : j;
		// Skip the leading space or newline before "@"
		startIndex = k > 0 ? k + 1 : 0;
		try {
			text.replace(startIndex, cursor, "");
		} catch (Exception e) {
			Log.e("error***", e.toString());
		}
		if (text == null) {
			return;
		}
		if (isFocused() || hiddenSpans.isEmpty()) {
			text.insert(startIndex, ssb);
			text.setSpan(tokenSpan, startIndex, startIndex + ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			setSelection(startIndex + ssb.length());
			// If the attached watcher already recorded the object when setSpan ran, this skips a
			// second add to objects.
			if (!objects.contains(object)) {
				spanWatcher.onSpanAdded(text, tokenSpan, 0, 0);
			}
		} else {
			// While unfocused with tokens already hidden, the token is not put into the text. It
			// is queued and only the count span changes.
			hiddenSpans.add(tokenSpan);
			spanWatcher.onSpanAdded(text, tokenSpan, 0, 0);
			updateCountSpan();
		}
	}

	/**
	 * Inserts a token span at the given position without replacing typed text.
	 *
	 * @param object
	 * @param tokenString
	 * @param myStartIndex
	 */
	public void insertSpanForPersist(T object, CharSequence tokenString, int myStartIndex) {
		SpannableStringBuilder ssb = buildSpannableForText(tokenString + " ");
		TokenImageSpan tokenSpan = buildSpanForObject(object);
		Editable text = getText();
		if (text == null) {
			return;
		}
		if (isFocused() || hiddenSpans.isEmpty()) {
			// Unlike insertSpan, this leaves the selection where it is and always appends a space.
			text.insert(myStartIndex, ssb).setSpan(tokenSpan, myStartIndex, myStartIndex + ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			if (!objects.contains(object)) {
				spanWatcher.onSpanAdded(text, tokenSpan, 0, 0);
			}
		} else {
			hiddenSpans.add(tokenSpan);
			spanWatcher.onSpanAdded(text, tokenSpan, 0, 0);
			updateCountSpan();
		}
	}

	private void insertSpan(T object) {
		try {
			insertSpan(object, ((Participants) object).getReceiverName().trim());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Selects the token under a tap; a tap is a touch that moved less than 10 pixels.
	 */
	@Override
	public boolean onTouchEvent(@NonNull MotionEvent event) {
		try {
			int actionType = event.getActionMasked();
			Editable text = getText();

			// lastLayout is only set in onLayout, so touches before the first layout skip token
			// selection and only reach the superclass.
			if (isFocused() && text != null && lastLayout != null) {
				if (actionType == MotionEvent.ACTION_UP) {
					int endX = (int) event.getRawX();
					int endY = (int) event.getRawY();

					int xx = endX - x;
					int yy = endY - y;
					int distance = (int) Math.sqrt(xx * xx + yy * yy);
					// The distance is Euclidean in raw screen pixels. A move of 6 by 8 is 10 and
					// does not count as a tap.
					if (distance < 10) {
						// Offsets use view-local coordinates, unlike the raw coordinates used for
						// the distance.
						int offset = getOffsetForPosition(event.getX(), event.getY());
						if (offset != -1) {
							TokenImageSpan watchers[] = text.getSpans(offset, offset, TokenImageSpan.class);
							clearSelections();
							if (watchers.length > 0) {
								watchers[0].onClick();
							} else {
								clearSelections();
							}
						}
					}
				} else if (actionType == MotionEvent.ACTION_DOWN) {
					x = (int) event.getRawX();
					y = (int) event.getRawY();
				}
			}
			super.onTouchEvent(event);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Every touch event is reported as consumed, even when an exception was caught.
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		lastLayout = getLayout();
	}

	private SpannableStringBuilder buildSpannableForText(CharSequence text) {
		return new SpannableStringBuilder(text);
	}

	protected TokenImageSpan buildSpanForObject(T obj) {
		if (obj == null) {
			return null;
		}
		View tokenView = getViewForObject(obj);
		// The width is fixed when the span is built. Before the first layout getWidth is 0, so the
		// width is zero minus padding.
		return new TokenImageSpan(tokenView, obj, (int) maxTextWidth());
	}

	/**
	 * Defines the maximum width for a token in the view. By
	 * default this is the width of the view minus padding. Override to change
	 * this behavior.
	 *
	 * @return float The maximum width in pixels that a token can be in the view
	 */
	protected float maxTextWidth() {
		return getWidth() - getPaddingLeft() - getPaddingRight();
	}

	/**
	 * Attaches the span watcher and the text watcher to the text.
	 */
	protected void addListeners() {
		Editable text = getText();
		if (text != null) {
			// Inclusive at both ends, so the watcher span grows with text inserted at either edge
			// and keeps covering the whole text.
			text.setSpan(spanWatcher, 0, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			addTextChangedListener(textWatcher);
		}
	}

	/**
	 * Actual text editing, adding and removing of token spans will come through
	 * this. Remove them if we need to with a well placed backspace
	 */
	private class TokenTextWatcher implements TextWatcher {

		boolean spanRemove;
		ArrayList<TokenImageSpan> spans = new ArrayList<TokenImageSpan>();

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			// If we are deleting some chars
			if (count > 0) {
				Editable text = getText();
				if (text == null) {
					return;
				}
				// Get all the token spans and check if any we affect
				TokenImageSpan[] spans = text.getSpans(start, start + count, TokenImageSpan.class);
				this.spans = new ArrayList<>();
				for (TokenImageSpan span : spans) {
					int selStart = text.getSpanStart(span);
					int selEnd = text.getSpanEnd(span);
					// Check if the remove would touch a span
					if (selStart < (start + count) && start < selEnd) {
						// In that case, add the span and and remove it in
						// afterTextChanged
						this.spans.add(span);
						spanRemove = true;
					}
				}
			}
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			try {
				if (spanRemove && spans.size() > 0) {
					// If a span we affected was removed
					// Only the first affected token is removed

					TokenImageSpan span = spans.get(0);
					// Deletes the whole token range, not just the characters the user removed.
					removeToken(span, s);
					spanRemove = false;
				}

				clearSelections();
				int cursor = getSelectionEnd();
				// With no selection getSelectionEnd is -1, so substring throws and the popup flag
				// keeps its previous value.
				String temp = s.toString().substring(0, cursor);
				int i = temp.lastIndexOf(" @");
				int j = temp.lastIndexOf("\n@");
				int k = i > j ? i : j;

				// With no marker before the cursor, the scan starts at 0. A token between the
				// marker and the cursor means the mention is already completed, so the popup is
				// suppressed.
				TokenImageSpan currentTokenSpan[] = s.getSpans(Math.max(k, 0), cursor, TokenImageSpan.class);

				if (currentTokenSpan.length > 0) {
					ChatGroupMessageThread.eligibleToShowPopUp = false;
				} else {
					ChatGroupMessageThread.eligibleToShowPopUp = true;
				}
			} catch (Exception e) {
				Log.e("error method in MTMAC", e.toString());
			}
		}

		/**
		 * Always remove the whole token
		 */
		protected void removeToken(TokenImageSpan token, Editable text) {
			// Remove the current listener first so we don't get called
			// here again by mistake
			removeTextChangedListener(textWatcher);
			removeSpan(token);
			// And re-add
			addTextChangedListener(textWatcher);
		}
	}

	/**
	 * Keeps the objects list and the listener in sync with token spans being
	 * added and removed.
	 */
	private class TokenSpanWatcher implements SpanWatcher {

		@Override
		public void onSpanAdded(Spannable text, Object what, int start, int end) {
			if (what instanceof ViewSpan) {
				// Any ViewSpan reaching this watcher is cast to TokenImageSpan.
				TokenImageSpan token = (TokenImageSpan) what;
				objects.add(token.getToken());
				if (listener != null) {
					listener.onTokenAdded(token.getToken());
				}
			}
		}

		@Override
		public void onSpanRemoved(Spannable text, Object what, int start, int end) {
			if (what instanceof ViewSpan) {
				TokenImageSpan token = (TokenImageSpan) what;
				if (objects.contains(token.getToken())) {
					objects.remove(token.getToken());
				}
				if (listener != null) {
					listener.onTokenRemoved(token.getToken());
				}
			}
		}

		@Override
		public void onSpanChanged(Spannable text, Object what, int ostart, int oend, int nstart, int nend) {
		}
	}

	/**
	 * Class for spans attached to objects in the token control All token views
	 * will be children of this
	 *
	 */
	public class TokenImageSpan extends ViewSpan {

		private T token;

		/**
		 * Constructor
		 *
		 * @param d     The view to show
		 * @param token The token associated with this view
		 * @param w     Maximum width of the view
		 */

		public TokenImageSpan(View d, T token, int w) {
			super(d, w);
			this.token = token;
		}

		/**
		 * Get the token associated with this span
		 *
		 * @return T The token object
		 */

		public T getToken() {
			return token;
		}

		/**
		 * Handle clicking by selecting the token view
		 */
		public void onClick() {
			Editable text = getText();
			if (text == null) {
				return;
			}
			view.setSelected(true);
		}
	}

	/**
	 * Interface for handling tokens coming and going
	 *
	 * @param <T>
	 */
	public interface TokenListener<T> {

		/**
		 * @param token
		 */

		public void onTokenAdded(T token);

		/**
		 * @param token
		 */

		public void onTokenRemoved(T token);
	}

	/**
	 * @param token
	 * @return the view shown for the token
	 */
	protected abstract View getViewForObject(T token);

}
