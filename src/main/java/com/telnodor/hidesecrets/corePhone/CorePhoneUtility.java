/*
 * Moves SMS conversations and contact numbers between the device's SMS provider and the app's own
 * store behind DBAdapter. Option dialogs record the user's choices in static flags, and background
 * threads or AsyncTasks read those flags to copy rows, delete them from the source, and report
 * back through Handler codes, UI-thread toasts or a "smsupdater" local broadcast. The flags are
 * static and shared by every dialog and worker here. Choices from one operation therefore stay
 * visible to the next until a worker sets them back to true. Smaller helpers format a duration,
 * look up a contact name with a fallback, and turn a cursor into a list of models.
 */
package com.telnodor.hidesecrets.corePhone;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.PhoneNumberUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.gc.materialdesign.materialdialogs.MaterialDialog;
import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.corePhone.callLogs.CallLogDetailActivity;
import com.telnodor.hidesecrets.corePhone.contacts.MessageNumberThreadModel;
import com.telnodor.hidesecrets.corePhone.sms.MessagesStore;
import com.telnodor.hidesecrets.db.DBAdapter;
import com.telnodor.hidesecrets.main.Constants;
import com.telnodor.hidesecrets.main.MainUtility;
import com.telnodor.hidesecrets.slidingmenu.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class CorePhoneUtility
{
	/**
	 * Shared by every two-option dialog and worker: true leaves the matching checkbox checked and
	 * enables the step. Workers set both back to true when they finish, and a CREDIT_OVER result
	 * clears both mid-run, so whatever was written last carries into the next dialog.
	 */
	static boolean shouldInsert = true, shouldDelete = true;
	/**
	 * Filled by the single-message dialog's OK button and read later by addSelectedSMSToDB on its
	 * worker thread. opt1 and opt2 go to ContactHelper.deleteFromCallLogs, opt3 turns on contact
	 * deletion, opt4 adds the number to the hide list, opt5 copies the matching SMS threads and
	 * opt6 deletes them.
	 */
	static boolean opt6, opt5, opt4, opt3, opt2, opt1;

	/**
	 * Returns one entry per conversation. The rows are sorted newest first by date, so the first
	 * row met for each thread_id is that thread's latest message, and later rows for the same
	 * thread are skipped. If the query or moveToFirst throws, for example on a null cursor, the
	 * method returns an empty list.
	 */
	public static List<MessagesStore> getInboxMessages(Activity activity, Handler handler)
	{
		String[] reqCols = new String[]
		{ "thread_id", "address", "body", "date", "read" };

		List<MessagesStore> messageList = new ArrayList<MessagesStore>();
		Cursor cursor = null;
		try
		{
			cursor = activity.getContentResolver().query(Uri.parse("content://sms"), reqCols, null, null, "date DESC");
			cursor.moveToFirst();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return messageList;
		}

		// Thread ids already taken. contains() is a linear scan, so this pass grows with rows
		// times threads.
		ArrayList<Long> thread_ID = new ArrayList<Long>();
		int length = cursor.getCount();
		for (int i = 0; i < length; i++)
		{
			try
			{
				// Example: rows whose thread ids are 7, 7, 3 produce two entries, for threads 7
				// and 3, each built from the first (newest) row of that thread.
				if (!thread_ID.contains(cursor.getLong(0)))
				{
					String number = cursor.getString(1);
					// A null address becomes "" so trim() can run. A null body still makes trim()
					// throw, and the empty catch below then drops that row.
					if (number == null)
						number = "";
					// The date column is a long and is passed on as its decimal string. Column 4,
					// the read flag, is passed as an int.
					MessagesStore message = new MessagesStore(activity, cursor.getLong(0), number.trim(), cursor.getString(2).trim(),
							(cursor.getLong(3) + "").trim(), handler, cursor
									.getInt(4));
					messageList.add(message);
					thread_ID.add(cursor.getLong(0));
				}
			}
			catch (Exception e)
			{

			}
			// The cursor advances outside the try, so a row that threw is skipped and the loop
			// still moves on.
			cursor.moveToNext();

		}
		cursor.close();
		return messageList;
	}

	/**
	 * All six shared options are cleared first, so a cancelled dialog leaves them all false. OK
	 * overwrites all six from the checkboxes.
	 */
	public static void moveMessageFromPhoneInboxToSecretInboxDialog(final Activity activity, final MessagesStore message,
			final LocalBroadcastManager localBroadCastManager, final Handler handler)
	{
		opt6 = false;
		opt5 = false;
		opt4 = false;
		opt3 = false;
		opt2 = false;
		opt1 = false;

		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The custom layout is inflated with no parent and holds six checkboxes, and every one of
		// them starts checked.
		View view = inflater.inflate(R.layout.sms_option_dialog, null);
		MaterialDialog.Builder dialog = new MaterialDialog.Builder(activity);
		dialog.title(activity.getString(R.string.message_options));
		dialog.customView(view);
		dialog.positiveText(R.string.ok);
		dialog.negativeText(R.string.cancel);
		dialog.autoDismiss(true);
		dialog.cancelable(false);

		final CheckBox cb1 = (CheckBox) view.findViewById(R.id.cb1SmsOption);
		final CheckBox cb2 = (CheckBox) view.findViewById(R.id.cb2SmsOption);
		final CheckBox cb3 = (CheckBox) view.findViewById(R.id.cb3SmsOption);
		final CheckBox cb4 = (CheckBox) view.findViewById(R.id.cb4SmsOption);
		final CheckBox cb5 = (CheckBox) view.findViewById(R.id.cb5SmsOption);
		final CheckBox cb6 = (CheckBox) view.findViewById(R.id.cb6SmsOption);

		cb1.setChecked(true);
		cb2.setChecked(true);
		cb3.setChecked(true);
		cb4.setChecked(true);
		cb5.setChecked(true);
		cb6.setChecked(true);
		
		setCheckboxMargin(activity, cb1);
		setCheckboxMargin(activity, cb2);
		setCheckboxMargin(activity, cb3);
		setCheckboxMargin(activity, cb4);
		setCheckboxMargin(activity, cb5);
		setCheckboxMargin(activity, cb6);

		// On OK the checkbox states are copied into the static options before the work starts,
		// because addSelectedSMSToDB reads them from its background thread. Only the message's own
		// number is passed. With opt4 set and no phone-contact name found, the list goes to
		// MainUtility.openNameDialog instead. Otherwise contactName is null, which makes
		// addSelectedSMSToDB look up the name itself.
		dialog.callback(new MaterialDialog.Callback()
		{

			@Override
			public void onPositive(MaterialDialog materialDialog)
			{
				opt1 = cb1.isChecked();
				opt2 = cb2.isChecked();
				opt3 = cb3.isChecked();
				opt4 = cb4.isChecked();
				opt5 = cb5.isChecked();
				opt6 = cb6.isChecked();

				System.out.println("opt1 :: " + opt1);
				System.out.println("opt2 :: " + opt2);
				System.out.println("opt3 :: " + opt3);
				System.out.println("opt4 :: " + opt4);
				System.out.println("opt5 :: " + opt5);
				System.out.println("opt6 :: " + opt6);

				ArrayList<String> numberList = new ArrayList<String>();
				numberList.add(message.getNumber());
				if (opt4)
				{
					String name = ContactHelper.getContactName(activity.getContentResolver(), message.getNumber());
					if (name == null)
					{
						MainUtility.openNameDialog(activity, numberList, localBroadCastManager,
								handler);
					}
					else
					{
						CorePhoneUtility.addSelectedSMSToDB(activity, null,
								numberList, localBroadCastManager, handler);
					}
				}
				else
				{
					CorePhoneUtility.addSelectedSMSToDB(activity, null, numberList, localBroadCastManager, handler);
				}
			}

			@Override
			public void onNegative(MaterialDialog materialDialog)
			{

			}

		});
		// This is set after the earlier cancelable(false), so the builder holds true when show()
		// runs.
		dialog.cancelable(true);
		dialog.show();
	}

	/**
	 * Lines a checkbox up with the dialog frame. The left margin is the frame margin, the right
	 * margin is the list-control margin, and a negative top margin equal to the box's own top
	 * padding cancels that padding. The left padding then grows by 10dp in pixels: at density 2.0,
	 * 10 × 2.0 + 0.5 = 20.5, which truncates to 20 px.
	 */
	private static void setCheckboxMargin(Activity activity, CheckBox cb)
	{
		final float scale = activity.getResources().getDisplayMetrics().density;
		int value2 = (int) activity.getResources().getDimension(R.dimen.md_dialog_frame_margin);
		int value1 = (int) activity.getResources().getDimension(R.dimen.md_listitem_control_margin);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(value2, -cb.getPaddingTop(), value1, 0);
		cb.setGravity(Gravity.TOP);
		cb.setLayoutParams(params);

		cb.setPadding(cb.getPaddingLeft() + (int) (10.0f * scale + 0.5f), cb.getPaddingTop(), cb.getPaddingRight(), cb.getPaddingBottom());
	}

	/**
	 * Handles several phone conversations at once. The two checkboxes start from the current
	 * shouldDelete/shouldInsert and write straight back into them. OK sends Handler code 2 and
	 * starts a thread that, for each conversation in list order, copies all of its provider rows
	 * into the SMS table and then deletes the thread from the provider. At the end the thread
	 * sends code 3. Cancel sends code 4 and does nothing else.
	 */
	public static void moveMessageFromPhoneInboxToSecretInboxMultiDialog(final Activity activity,
			final ArrayList<MessagesStore> messageStore, final LocalBroadcastManager localBroadCastManager,
			final Handler handler)
	{
		final int length = messageStore.size();
		AlertDialog.Builder opts = new AlertDialog.Builder(activity);
		opts.setCancelable(false);
		String[] oneTimeOptions = new String[]
		{ activity.getString(R.string.delete_conversation_from_local_inbox),
				activity.getString(R.string.insert_conversation_to_secret_inbox), };

		opts.setMultiChoiceItems(oneTimeOptions, new boolean[]
		{ shouldDelete, shouldInsert }, new DialogInterface.OnMultiChoiceClickListener()
		{
			public void onClick(DialogInterface dialog, int which, boolean isChecked)
			{
				switch (which)
				{
				case 0:
					shouldDelete = isChecked;
					break;
				case 1:
					shouldInsert = isChecked;
					break;
				}
			}
		});

		opts.setPositiveButton("ok", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				handler.sendEmptyMessage(2);
				new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						// One adapter stays open for the whole loop and is closed after the last
						// conversation.
						DBAdapter dba = new DBAdapter(activity);
						dba.open();
						for (int i = 0; i < length; i++)
						{
							boolean isCreditOver = false;

							// The numeric thread id is placed directly into the selection. The
							// same clause serves both the copy query and the delete.
							String whereClause = "thread_id = " + messageStore.get(i).getThreadID();

							if (shouldInsert)
							{
								Cursor cursor = activity.getContentResolver().query(
										Uri.parse("content://sms"),
										new String[]
										{ "address", "body", "date", "type", "status" }, whereClause, null, null);
								// The cursor is read from the last row back to the first, so rows
								// are inserted in the reverse of the order the provider returns.
								// On an empty thread moveToLast fails, the count is 0 and the loop
								// does nothing.
								cursor.moveToLast();
								int size = cursor.getCount();
								for (int j = 0; j < size; j++)
								{
									// Rows with no address are not copied, but the cursor still
									// steps back.
									if (cursor.getString(0) != null)
									{
										long added = dba.insertRecordintoSMStable(activity, cursor.getString(0), cursor.getString(1), (cursor
												.getLong(2) + "").trim(), cursor.getInt(3), cursor.getInt(4));
										// CREDIT_OVER clears both shared flags. The delete of the
										// current thread is skipped, and the remaining
										// conversations in this loop are neither copied nor
										// deleted. The code 5 message that follows the loop is
										// still sent.
										if (added == Constants.CREDIT_OVER)
										{
											isCreditOver = true;
											shouldInsert = false;
											shouldDelete = false;
											break;
										}
									}
									cursor.moveToPrevious();
								}
								Message msg = new Message();

								msg.obj = activity.getString(R.string.messages_inserted_successfully);
								msg.what = 5;
								handler.sendMessage(msg);
								cursor.close();
							}
							if (shouldDelete)
							{
								// If delete throws, deletedRows stays 0 and takes the same path as
								// "no rows removed".
								int deletedRows = 0;
								try
								{
									deletedRows = activity.getContentResolver().delete(Uri.parse("content://sms"), whereClause, null);
								}
								catch (Exception e)
								{
									e.printStackTrace();
								}
								if (deletedRows > 0)
								{
									Message msg = new Message();
									msg.obj = activity.getString(R.string.messages_deleted_successfully);
									msg.what = 5;
									handler.sendMessage(msg);
								}
								else
								{
									// A delete that removed no rows also sets isCreditOver. So the
									// "deletion failed" message below covers both a used-up credit
									// and an empty or failed delete.
									isCreditOver = true;
								}
							}

							if (isCreditOver)
							{
								Message msg = new Message();
								msg.obj = activity.getString(R.string.messages_deletion_failed);
								msg.what = 5;
								handler.sendMessage(msg);
							}

							// The list refresh is broadcast only while deletion is still enabled,
							// so it stops after a CREDIT_OVER.
							if (shouldDelete)
							{

								localBroadCastManager.sendBroadcast(new Intent("smsupdater"));
							}
						}

						dba.close();
						// Both flags return to their default of true before code 3 tells the
						// caller the batch is done.
						shouldDelete = shouldInsert = true;
						handler.sendEmptyMessage(3);
					}
				}).start();
			}
		});

		opts.setNegativeButton("cancel", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				handler.sendEmptyMessage(4);
			}
		});

		opts.setTitle(R.string.message_options);
		opts.create().show();
	}

	/**
	 * Options for one message, shown as two choices: index 0 deletes and index 1 inserts. openMode
	 * 0 means the message sits in the app's store, and insert writes it into the phone provider.
	 * Any other mode means the message is on the phone, and insert copies it into the app's store.
	 * Either way the work runs in an AsyncTask behind a progress dialog.
	 */
	public static Dialog messageOptionsDialog(final Activity activity,
			final CallLogDetailActivity callLogDetailActivity, final int openMode, final MessagesStore message, final String number,
			final LocalBroadcastManager localBroadCastManager,
			final Handler handler)
	{
		String[] singleTimeOptions;

		if (openMode == 0)
		{
			singleTimeOptions = new String[]
			{ activity.getString(R.string.delete_message), activity.getString(R.string.insert_to_phone_inbox), };
		}
		else
		{
			singleTimeOptions = new String[]
			{ activity.getString(R.string.delete_message), activity.getString(R.string.insert_to_secret_inbox), };
		}

		MaterialDialog.Builder dialog = new MaterialDialog.Builder(activity);
		dialog.title(activity.getString(R.string.message_options));
		dialog.items(singleTimeOptions);
		dialog.autoDismiss(true);
		dialog.cancelable(false);

		if (openMode == 0)
		{
			// The selected indexes replace both shared flags. For example, [1] gives shouldInsert
			// true and shouldDelete false. An empty selection clears both, so the task only shows
			// and then dismisses its progress dialog.
			dialog.itemsCallbackMultiChoice(null, new MaterialDialog.ListCallbackMulti()
			{

				@Override
				public void onSelection(MaterialDialog materialDialog, Integer[] integers, CharSequence[] charSequence)
				{
					shouldInsert = false;
					shouldDelete = false;
					for (int i = 0; i < integers.length; i++)
					{
						if (integers[i].equals(0))
							shouldDelete = true;
						if (integers[i].equals(1))
							shouldInsert = true;
					}

					new AsyncTask<Void, Void, Void>()
					{
						ProgressDialog pd;

						@Override
						protected void onPreExecute()
						{
							super.onPreExecute();
							pd = ProgressDialog.show(activity, "", activity.getString(R.string.please_wait), true, true);

						}

						@Override
						protected Void doInBackground(Void... params)
						{
							try
							{
								// A null message skips the insert. The row is written as read (1)
								// with status -1.
								if (shouldInsert && message != null)
								{
									ContentValues values = new ContentValues();
									values.put("address", message.getNumber());
									// getDate() is a string parsed to a long. Non-numeric text
									// throws NumberFormatException, which the catch below absorbs,
									// and no row is inserted.
									values.put("date", Long.valueOf(Long.valueOf((message.getDate())).longValue()));
									values.put("read", Integer.valueOf(1));
									values.put("status", Integer.valueOf(-1));
									// Type 1 is kept. Every other type is written as 2.
									if (message.getType() == 1)
									{
										values.put("type", Integer.valueOf(1));
									}
									else
									{

										values.put("type", Integer.valueOf(2));

									}
									values.put("body", message.getBody());
									activity.getContentResolver().insert(Uri.parse("content://sms"), values);

									// doInBackground runs off the UI thread, so the toast is
									// posted to it.
									activity.runOnUiThread(new Runnable()
									{
										@Override
										public void run()
										{
											MainUtility.popToast(activity,
													activity.getString(R.string.sms_inserted_successfully));
										}
									});

									if (localBroadCastManager != null)
										localBroadCastManager.sendBroadcast(new Intent("smsupdater"));
								}

							}
							catch (Exception e)
							{
								e.printStackTrace();

							}

							if (shouldDelete)
							{
								// The app-store row is removed by the number argument together
								// with the message's date string. This runs outside the try above,
								// so it still happens when the insert failed.
								DBAdapter dba = new DBAdapter(activity);
								dba.open();
								dba.deleteRecordfromSMStable(number, message.getDate());
								dba.close();

								activity.runOnUiThread(new Runnable()
								{
									@Override
									public void run()
									{
										MainUtility.popToast(activity,
												activity.getString(R.string.sms_deleted_successfully));
									}
								});

								// Refresh path: with no CallLogDetailActivity and a broadcast
								// manager present, Handler code 1 is sent. With a detail activity,
								// selectACursor(2) runs on the UI thread. When both are absent,
								// nothing is refreshed.
								if (callLogDetailActivity == null && localBroadCastManager != null)
									handler.sendEmptyMessage(1);
								else if (callLogDetailActivity != null)
									activity.runOnUiThread(new Runnable()
									{
										@Override
										public void run()
										{
											callLogDetailActivity.selectACursor(2);
										}
									});
							}

							// Both flags go back to true for the next dialog, whatever was chosen.
							shouldInsert = shouldDelete = true;
							return null;
						}

						@Override
						protected void onPostExecute(Void result)
						{
							if (pd != null && pd.isShowing())
							{
								pd.dismiss();
							}
						}
					}.execute();

				}
			});
		}
		else
		{
			// Phone-origin branch: it copies the message into the app's store and deletes the
			// provider row.
			dialog.itemsCallbackMultiChoice(null, new MaterialDialog.ListCallbackMulti()
			{

				@Override
				public void onSelection(MaterialDialog materialDialog, Integer[] integers, CharSequence[] charSequence)
				{
					shouldInsert = false;
					shouldDelete = false;
					for (int i = 0; i < integers.length; i++)
					{
						if (integers[i].equals(0))
							shouldDelete = true;
						if (integers[i].equals(1))
							shouldInsert = true;
					}

					new AsyncTask<Void, Void, Void>()
					{
						ProgressDialog pd;

						@Override
						protected void onPreExecute()
						{
							super.onPreExecute();
							pd = ProgressDialog.show(activity, "", activity.getString(R.string.please_wait), true, true);
						}

						@Override
						protected Void doInBackground(Void... params)
						{
							try
							{

								if (shouldInsert)
								{
									DBAdapter dba = new DBAdapter(activity);
									dba.open();
									// The row is stored under the number argument rather than the
									// message's address, with the message's own type and status.
									long added = dba.insertRecordintoSMStable(activity, number, message.getBody(), message
											.getDate(),
											message.getType(), message.getStatus());
									// On CREDIT_OVER both flags are cleared, so the delete and the
									// broadcast below are skipped. cancel(true) makes AsyncTask
									// call onCancelled instead of onPostExecute, which is why that
									// method also dismisses the progress dialog.
									if (added == Constants.CREDIT_OVER)
									{
										shouldDelete = false;
										shouldInsert = false;
										cancel(true);
									}
									else
									{
										activity.runOnUiThread(new Runnable()
										{
											@Override
											public void run()
											{
												MainUtility.popToast(activity,
														activity.getString(R.string.sms_inserted_successfully));
											}
										});
									}
									dba.close();

								}
								if (shouldDelete)
								{

									// Removes only rows of this thread whose date equals the
									// message's date exactly, parsed from its string form.
									activity.getContentResolver().delete(
											Uri.parse("content://sms/conversations/" + message.getThreadID()),
											"date = "
													+ Long.valueOf(message
															.getDate()).longValue(), null);

									activity.runOnUiThread(new Runnable()
									{
										@Override
										public void run()
										{
											MainUtility.popToast(activity,
													activity.getString(R.string.sms_deleted_successfully));
										}
									});
									handler.sendEmptyMessage(1);
								}
								// The broadcast is skipped only when both flags are false, such as
								// after CREDIT_OVER.
								if (shouldDelete || shouldInsert)
								{
									localBroadCastManager.sendBroadcast(new Intent("smsupdater"));
								}

							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
							shouldInsert = shouldDelete = true;
							return null;
						}

						@Override
						protected void onPostExecute(Void result)
						{
							if (pd != null && pd.isShowing())
							{

								pd.dismiss();
							}
						}

						@Override
						protected void onCancelled()
						{
							if (pd != null && pd.isShowing())
							{
								pd.dismiss();
							}
						}
					}.execute();

				}
			});
		}
		dialog.positiveText(R.string.ok);
		dialog.negativeText(R.string.cancel);
		dialog.build();
		// show() both builds and displays the dialog, and its result is what the caller receives.
		return dialog.show();
	}

	/**
	 * Options for one number held in the app's store: index 0 deletes it from the store, and index
	 * 1 writes its rows back into the phone provider. After the selection is parsed, the dialog is
	 * dismissed and Handler code 2 carries a progress text. A thread then inserts before it
	 * deletes and finishes with code 0. An empty selection sends no code at all.
	 */
	public static AlertDialog moveMessageSecretInboxToPhoneInboxDialog(final Activity activity, final Handler handler,
			final String smsnumber)
	{

		MaterialDialog.Builder dialog = new MaterialDialog.Builder(activity);
		dialog.title(activity.getString(R.string.message_options));
		dialog.items(new String[]
		{ activity.getString(R.string.delete_from_secret_inbox),
				activity.getString(R.string.insert_thread_to_local_inbox), });
		dialog.autoDismiss(true);
		dialog.cancelable(false);

		dialog.itemsCallbackMultiChoice(null, new MaterialDialog.ListCallbackMulti()
		{
			@Override
			public void onSelection(MaterialDialog materialDialog, Integer[] integers, CharSequence[] charSequence)
			{

				shouldInsert = false;
				shouldDelete = false;
				for (int i = 0; i < integers.length; i++)
				{
					// Logs integers[0] on every pass, not the current index.
					System.out.println("Value of Which::::" + integers[0]);
					if (integers[i].equals(0))
						shouldDelete = true;
					if (integers[i].equals(1))
						shouldInsert = true;
				}
				System.out.println("Value of shouldDelete::::::" + shouldDelete);
				System.out.println("Value of shouldInsert::::::" + shouldInsert);

				materialDialog.dismiss();

				if (shouldInsert || shouldDelete)
				{
					// Progress text: the insert text by default, a combined text when both are
					// chosen, and a delete text for delete alone.
					String strMsg = activity.getString(R.string.insert_thread_to_local_inbox);
					if (shouldDelete && shouldInsert)
						strMsg = activity.getString(R.string.performing_operation);
					else if (shouldDelete)
						strMsg = activity.getString(R.string.deleting_from_secret_inbox);

					Message msg = new Message();
					msg.obj = strMsg;
					msg.what = 2;
					handler.sendMessage(msg);

					new Thread(new Runnable()
					{
						@Override
						public void run()
						{

							if (shouldInsert)
							{
								try
								{
									// The insert runs before the delete, so the stored rows are
									// still there to read. Its exceptions are caught, so the
									// delete below still runs if the insert fails.
									insertToMessagingDB(activity, smsnumber);
								}
								catch (NullPointerException e)
								{
									e.printStackTrace();
								}
								catch (Exception e)
								{
									e.printStackTrace();
								}
							}

							if (shouldDelete)
							{
								DBAdapter dba = new DBAdapter(activity);
								dba.open();
								// Removes every stored row for this number. This overload takes no
								// date.
								dba.deleteRecordfromSMStable(smsnumber);
								dba.close();
							}

							shouldInsert = shouldDelete = true;
							handler.sendEmptyMessage(0);
						}
					}).start();
				}
			}
		});

		dialog.positiveText(R.string.ok);
		dialog.negativeText(R.string.cancel);
		// Both buttons have empty bodies, because all the work starts from the multi-choice
		// callback above.
		dialog.callback(new MaterialDialog.Callback()
		{

			@Override
			public void onPositive(MaterialDialog materialDialog)
			{
			}

			@Override
			public void onNegative(MaterialDialog materialDialog)
			{
			}

		});
		dialog.build();
		return dialog.show();
	}

	/**
	 * Several stored numbers at once. The checkboxes start from the shared flags and write
	 * straight back into them. The dialog is only created, not shown, so the caller must call
	 * show(). Cancel sends Handler code 4.
	 */
	public static AlertDialog moveMessageSecretInboxToPhoneInboxMultipalDialog(final Activity activity, final Handler handler,
			final ArrayList<String> smsnumber)
	{

		AlertDialog.Builder opts = new AlertDialog.Builder(activity);
		opts.setCancelable(false);

		String[] oneTimeOptions = null;

		final int size = smsnumber.size();

		oneTimeOptions = new String[]
		{ activity.getString(R.string.delete_conversation_from_secret_inbox),
				activity.getString(R.string.insert_conversation_to_local_inbox), };

		opts.setMultiChoiceItems(oneTimeOptions, new boolean[]
		{ shouldDelete, shouldInsert }, new DialogInterface.OnMultiChoiceClickListener()
		{
			public void onClick(DialogInterface dialog, int which, boolean isChecked)
			{
				switch (which)
				{
				case 0:
					shouldDelete = isChecked;
					break;
				case 1:
					shouldInsert = isChecked;
					break;
				}
			}
		});

		opts.setPositiveButton("Ok", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{

				if (shouldInsert || shouldDelete)
				{
					String strMsg = activity.getString(R.string.inserting_to_local_inbox);
					if (shouldDelete && shouldInsert)
						strMsg = activity.getString(R.string.performing_operation);
					else if (shouldDelete)
						strMsg = activity.getString(R.string.deleting_from_secret_inbox);

					Message msg = new Message();
					msg.obj = strMsg;
					msg.what = 2;
					handler.sendMessage(msg);

					new Thread(new Runnable()
					{
						@Override
						public void run()
						{

							if (shouldInsert)
							{
								// Every insert finishes before any delete starts, and each
								// number's failure is caught on its own, so one bad number does
								// not stop the others.
								for (int i = 0; i < size; i++)
								{
									try
									{
										insertToMessagingDB(activity, smsnumber.get(i));
									}
									catch (NullPointerException e)
									{
										e.printStackTrace();
									}
									catch (Exception e)
									{
										e.printStackTrace();
									}
								}
							}

							if (shouldDelete)
							{
								for (int i = 0; i < size; i++)
								{
									// Each number opens and closes its own adapter.
									DBAdapter dba = new DBAdapter(activity);
									dba.open();
									dba.deleteRecordfromSMStable(smsnumber.get(i));
									dba.close();
								}
							}

							// Code 0 is sent after both phases, and only when at least one option
							// was chosen.
							shouldInsert = shouldDelete = true;
							handler.sendEmptyMessage(0);
						}
					}).start();
				}
			}
		});

		opts.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				handler.sendEmptyMessage(4);
			}
		});

		opts.setTitle(R.string.message_options);
		return opts.create();
	}

	/**
	 * Copies every stored row for smsnumber into the phone provider. Cursor column 0 is the body,
	 * 1 is the date as text, and 2 is the type. Each row is written as read with status -1, type 1
	 * stays 1, and all other types become 2.
	 */
	static void insertToMessagingDB(Activity activity, String smsnumber)
	{
		DBAdapter dba = new DBAdapter(activity);
		dba.open();
		Cursor cur = dba.getRecordsWithNumberfromSMStable(smsnumber);

		cur.moveToFirst();
		int size = cur.getCount();
		for (int i = 0; i < size; i++)
		{
			ContentValues values = new ContentValues();
			values.put("address", smsnumber);
			// The stored date text is parsed to a long. Non-numeric text throws
			// NumberFormatException to the caller, and the callers in this class catch it.
			values.put("date", Long.valueOf(Long.valueOf((cur.getString(1))).longValue()));
			values.put("read", Integer.valueOf(1));
			values.put("status", Integer.valueOf(-1));
			if (cur.getInt(2) == 1)
			{
				values.put("type", Integer.valueOf(1));
			}
			else
			{

				values.put("type", Integer.valueOf(2));

			}
			values.put("body", cur.getString(0));
			activity.getContentResolver().insert(Uri.parse("content://sms"), values);
			cur.moveToNext();
		}
		cur.close();

		dba.close();
	}

	/**
	 * Imports numbers picked elsewhere. The Intent supplies the six options under "opt1".."opt6"
	 * and the numbers under "list". For each number the task may add it to the hide list, clears
	 * its call logs, may delete the contact, and may copy and then delete its SMS threads. When
	 * the task ends it closes the adapter, dismisses the progress dialog and sends Handler code 4.
	 */
	public static void addSelectedPhoneContactsToDB(final Activity activity, final Intent data, final Handler handler)
	{
		new AsyncTask<Void, Void, Void>()
		{
			// These task fields hide the static options of the same names, so this task reads only
			// the Intent's values and never changes the shared ones.
			boolean opt1, opt2, opt3, opt4, opt5, opt6;
			DBAdapter dba;
			ProgressDialog pd;
			ArrayList<String> numberList;
			int size;

			@Override
			protected void onPreExecute()
			{
				// The progress dialog cannot be cancelled. The adapter opens on the UI thread here
				// and stays open through doInBackground until onPostExecute.
				pd = ProgressDialog.show(activity, "", activity.getString(R.string.importing), false, false);
				dba = new DBAdapter(activity);
				dba.open();
				opt1 = data.getBooleanExtra("opt1", false);
				opt2 = data.getBooleanExtra("opt2", false);
				opt3 = data.getBooleanExtra("opt3", false);
				opt4 = data.getBooleanExtra("opt4", false);
				opt5 = data.getBooleanExtra("opt5", false);
				opt6 = data.getBooleanExtra("opt6", false);

				numberList = data.getStringArrayListExtra("list");

				size = numberList.size();
			}

			@Override
			protected Void doInBackground(Void... params)
			{
				ArrayList<MessageNumberThreadModel> messagesNumber = new ArrayList<MessageNumberThreadModel>();

				// Threads are fetched only when messages will be copied or deleted. The grouped
				// query yields one row per thread, with an address.
				if (opt5 || opt6)
				{
					Uri uriSMSURI = Uri.parse("content://sms/");
					// the selection closes the provider's WHERE parentheses to group rows by thread
					Cursor cur = activity.getContentResolver().query(uriSMSURI, new String[]
					{ "thread_id", "address" }, "address IS NOT NULL) GROUP BY (thread_id", null, null);
					if (cur != null && cur.getCount() > 0)
					{
						cur.moveToFirst();
						do
						{
							String address = cur.getString(1);
							// The thread id is narrowed to an int for the model.
							int threadId = (int) cur
									.getLong(0);
							messagesNumber.add(new MessageNumberThreadModel(address, threadId));
						} while (cur.moveToNext());
					}
					if (cur != null)
						cur.close();
				}

				for (int i = 0; i < size; i++)
				{
					final boolean isExist = dba.isPresentinHideListCheck(numberList.get(
							i).trim());
					// Only a number that is new and has opt4 set is inserted into the hide list.
					// Existing numbers, or any number when opt4 is off, take the else branch,
					// which toasts only for existing ones. Either way processing goes on with the
					// steps below.
					if (!isExist && opt4)
					{
						String name = ContactHelper.getContactName(activity.getContentResolver(), numberList.get(
								i).trim());

						// A number the credits can no longer hide keeps its logs, contact and messages.
						if (dba.insertRecordintoHideListtable(name, numberList.get(i).trim()) == Constants.CREDIT_OVER)
							continue;
					}
					else
					{
						activity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								if (isExist)
									MainUtility.popToast(activity, activity
											.getString(R.string.contact_is_already_in_hide_list));
							}
						});

					}

					// Runs for every number not skipped by CREDIT_OVER above, whether or not it
					// was already hidden.
					ContactHelper.deleteFromCallLogs(activity, numberList.get(i).trim(), opt2, opt1);

					if (opt3)
					{
						ContactHelper.deleteContact(activity.getContentResolver(), numberList.get(
								i).trim());
					}

					if (messagesNumber != null && messagesNumber.size() > 0)
					{
						for (int k = 0; k < messagesNumber.size(); k++)
						{
							// PhoneNumberUtils.compare ignores formatting characters, so a stored
							// address and a picked number can match even when written differently.
							if (PhoneNumberUtils.compare(messagesNumber.get(k).getPhoneNo(), numberList.get(i)))
							{
								boolean isCreditOver = false, isDeleteFromOtherApp = false;

								String whereClause = "thread_id = " + messagesNumber.get(k).getThread_id();

								if (opt5)
								{
									Cursor cursor = activity.getContentResolver().query(
											Uri.parse("content://sms"),
											new String[]
											{ "address", "body", "date", "type", "status" }, whereClause, null, null);

									if (cursor != null && cursor.getCount() > 0)
									{
										// Same reverse walk as in the multi-dialog: last row
										// first, and null-address rows are skipped.
										cursor.moveToLast();

										int size = cursor.getCount();
										for (int j = 0; j < size; j++)
										{
											if (cursor.getString(0) != null)
											{
												long added = dba.insertRecordintoSMStable(activity,
														messagesNumber.get(k).getPhoneNo(),
														cursor.getString(1), (cursor.getLong(2) + "")
																.trim(), cursor.getInt(3), cursor.getInt(4));

												if (added == Constants.CREDIT_OVER)
												{
													isCreditOver = true;
													// opt5 and opt6 are fields of this task, so clearing
													// them stops copying and deleting for every later
													// thread and number in this run.
													opt6 = opt5 = false;
													break;
												}
											}
											cursor.moveToPrevious();
										}
									}

									// Exactly one outcome is shown per copied thread: a success
									// toast, or the upgrade alert when credit ran out.
									if (!isCreditOver)
									{
										MainActivity.getInstance().runOnUiThread(new Runnable()
										{
											@Override
											public void run()
											{
												MainUtility.popToast(activity,
														activity.getString(R.string.messages_inserted_successfully));
											}
										});
									}
									else
									{
										MainActivity.getInstance().runOnUiThread(new Runnable()
										{
											@Override
											public void run()
											{
												MainUtility.showUpgradeAlertDialog(activity,
														activity.getString(R.string.msg_limit_over_msg));
											}
										});
									}

									cursor.close();
								}

								if (opt6)
								{
									try
									{
										// Deletes the whole thread by thread_id. A zero count sets
										// isCreditOver so the failure toast below can show.
										int deletedRows = activity.getContentResolver().delete(Uri.parse("content://sms"), whereClause, null);
										if (deletedRows > 0)
										{
											MainActivity.getInstance().runOnUiThread(new Runnable()
											{
												@Override
												public void run()
												{
													MainUtility.popToast(activity,
															activity.getString(R.string.messages_deleted_successfully));
												}
											});
										}
										else
										{
											isCreditOver = true;
										}
									}
									catch (Exception e)
									{
										e.printStackTrace();
									}
								}

								// isDeleteFromOtherApp is never set to true. After CREDIT_OVER,
								// opt6 is already false, so this toast appears only when the
								// delete removed no rows.
								if (isCreditOver && !isDeleteFromOtherApp && opt6)
								{
									MainActivity.getInstance().runOnUiThread(new Runnable()
									{
										@Override
										public void run()
										{
											MainUtility.popToast(activity,
													activity.getString(R.string.messages_deletion_failed));
										}
									});
								}

								if (opt6)
								{
									opt6 = true;
								}
							}
						}

					}
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void result)
			{
				// The adapter opened in onPreExecute is closed here on the UI thread, before the
				// progress dialog is dismissed and code 4 is sent.
				dba.close();
				if (pd != null && pd.isShowing())
				{
					pd.dismiss();
				}
				handler.sendEmptyMessage(4);
			}
		}.execute();
	}

	/**
	 * The same pipeline as addSelectedPhoneContactsToDB, but the options are the static opt1..opt6
	 * set by the single-message dialog. contactName, when non-null, is stored for every number
	 * instead of a looked-up name. When the task ends it sends Handler code 6 and the "smsupdater"
	 * broadcast, so localBroadCastManager must not be null.
	 */
	public static void addSelectedSMSToDB(final Activity activity, final String contactName, final ArrayList<String> numberlist,
			final LocalBroadcastManager localBroadCastManager, final Handler handler)
	{
		new AsyncTask<Void, Void, Void>()
		{
			DBAdapter dba;
			ProgressDialog pd;
			ArrayList<String> numberList;
			int size;

			@Override
			protected void onPreExecute()
			{
				pd = ProgressDialog.show(activity, "", activity.getString(R.string.importing), false, false);
				dba = new DBAdapter(activity);
				dba.open();
				numberList = numberlist;
				// The list size is read on the UI thread before the background pass starts.
				size = numberList.size();
			}

			@Override
			protected Void doInBackground(Void... params)
			{
				ArrayList<MessageNumberThreadModel> messagesNumber = new ArrayList<MessageNumberThreadModel>();

				// Reads the shared static options. The thread query filters on thread_id rather
				// than address, so rows whose address is null can come back.
				if (opt5 || opt6)
				{
					Uri uriSMSURI = Uri.parse("content://sms");
					// the selection closes the provider's WHERE parentheses to group rows by thread
					Cursor cur = activity.getContentResolver().query(uriSMSURI, new String[]
					{ "thread_id", "address" }, "thread_id IS NOT NULL) GROUP BY (thread_id", null, null);
					if (cur != null && cur.getCount() > 0)
					{
						cur.moveToFirst();
						do
						{
							String address = cur.getString(1);
							int threadId = (int) cur
									.getLong(0);
							messagesNumber.add(new MessageNumberThreadModel(address, threadId));
						} while (cur.moveToNext());
					}
					if (cur != null)
						cur.close();
				}

				for (int i = 0; i < size; i++)
				{
					final boolean isExist = dba.isPresentinHideListCheck(numberList.get(i).trim());
					if (!isExist && opt4)
					{
						String name;

						// A null contactName means each number's name is looked up. A given name
						// is used for every number in the list.
						if (contactName == null)
						{
							name = ContactHelper.getContactName(activity.getContentResolver(), numberList.get(i).trim());
						}
						else
						{
							name = contactName;
						}

						// A number the credits can no longer hide keeps its logs, contact and messages.
						if (dba.insertRecordintoHideListtable(name, numberList.get(i).trim()) == Constants.CREDIT_OVER)
							continue;
					}
					else
					{
						activity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								if (isExist)
									MainUtility.popToast(activity, activity.getString(R.string.contact_is_already_in_hide_list));
							}
						});
					}

					ContactHelper.deleteFromCallLogs(activity, numberList.get(i).trim(), opt2, opt1);

					if (opt3)
					{
						ContactHelper.deleteContact(activity.getContentResolver(), numberList.get(i).trim());
					}
					try
					{
						if (messagesNumber != null && numberList != null && messagesNumber.size() > 0)
						{
							for (int k = 0; k < messagesNumber.size(); k++)
							{
						
								// Together the two tests accept exactly the pairs whose strings
								// are equal ignoring case. For example, "+1 555" and "+1555" don't
								// match here. A null address throws, and the catch below ends the
								// thread scan for that number.
								boolean isThatNumber = false;
								if (messagesNumber.get(k).getPhoneNo().equalsIgnoreCase(numberList.get(i))
										&& PhoneNumberUtils.compare(messagesNumber.get(k).getPhoneNo(),
												numberList.get(i)))
								{
									isThatNumber = true;
								}
								else if (messagesNumber.get(k).getPhoneNo().compareToIgnoreCase(numberList.get(i)) == 0)
								{
									isThatNumber = true;
								}

								if (isThatNumber)
								{

									boolean isCreditOver = false, isDeleteFromOtherApp = false;

									String whereClause = "thread_id = "
											+ messagesNumber.get(k).getThread_id();

									long threadId = messagesNumber.get(k).getThread_id();
									if (opt5)
									{
										Cursor cursor = activity.getContentResolver().query(Uri.parse("content://sms"),
												new String[]
												{ "address", "body", "date", "type", "status" }, whereClause, null,
												null);

										if (cursor != null && cursor.getCount() > 0)
										{
											cursor.moveToLast();

											int size = cursor.getCount();
											for (int j = 0; j < size; j++)
											{
												if (cursor.getString(0) != null)
												{
													long added = dba.insertRecordintoSMStable(activity,
															messagesNumber.get(k).getPhoneNo(), cursor.getString(1),
															(cursor.getLong(2) + "").trim(), cursor.getInt(3),
															cursor.getInt(4));

													if (added == Constants.CREDIT_OVER)
													{
														isCreditOver = true;
														// These are the static options, so clearing them
														// also affects later calls until the single-message
														// dialog sets them again.
														opt6 = opt5 = false;
														break;
													}
												}
												cursor.moveToPrevious();
											}
										}

										if (!isCreditOver)
										{
											MainActivity.getInstance().runOnUiThread(new Runnable()
											{
												@Override
												public void run()
												{
													MainUtility.popToast(activity,
															activity.getString(R.string.messages_inserted_successfully));
												}
											});
										}
										else
										{
											MainActivity.getInstance().runOnUiThread(new Runnable()
											{
												@Override
												public void run()
												{
													MainUtility.showUpgradeAlertDialog(activity,
															activity.getString(R.string.msg_limit_over_msg));
												}
											});
										}

										cursor.close();
									}

									if (opt6)
									{
										try
										{
											// Removes the whole conversation through its
											// conversations/<threadId> URI with no selection.
											int count = activity.getContentResolver().delete(
													Uri.parse("content://sms/conversations/" + threadId), null, null);
											if (count > 0)
											{
												MainActivity.getInstance().runOnUiThread(new Runnable()
												{
													@Override
													public void run()
													{
														MainUtility.popToast(activity,
																activity.getString(R.string.messages_deleted_successfully));
													}
												});
											}
											else
											{
												isCreditOver = true;
											}
										}
										catch (Exception e)
										{
											e.printStackTrace();
										}
									}

									// As in the Intent-driven import, this shows only when the
									// delete removed no rows, because CREDIT_OVER has already
									// cleared opt6.
									if (isCreditOver && !isDeleteFromOtherApp && opt6)
									{
										MainActivity.getInstance().runOnUiThread(new Runnable()
										{
											@Override
											public void run()
											{
												MainUtility.popToast(activity,
														activity.getString(R.string.messages_deletion_failed));
											}
										});
									}

									if (opt6)
									{

										opt6 = true;
									}
								}
							}

						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void result)
			{
				dba.close();
				if (pd != null && pd.isShowing())
				{
					pd.dismiss();
				}
				System.out.println("inside onPostExecute");
				// Code 6 and the list refresh are sent even when every number was skipped.
				handler.sendEmptyMessage(6);
				localBroadCastManager.sendBroadcast(new Intent("smsupdater"));
			}
		}.execute();
	}

	/**
	 * Treats the value as a count of seconds. For example, 3725 gives hours 1, minutes (3725 −
	 * 3600) / 60 = 2, seconds 5, returned as "1:02:05". Hours are neither padded nor capped, so
	 * 90000 gives "25:00:00".
	 */
	public static String getDuration(long millisInLong)
	{

		long totalSecs = millisInLong;
		long hours = totalSecs / 3600;
		long minutes = (totalSecs - hours * 3600) / 60;
		long seconds = totalSecs - ((hours * 3600) + (minutes * 60));

		if (minutes < 10)
		{
			if (seconds < 10)
				return hours + ":0" + minutes + ":0" + seconds;
			else
				return hours + ":0" + minutes + ":" + seconds;
		}
		else
		{
			if (seconds < 10)
				return hours + ":" + minutes + ":0" + seconds;
			else
				return hours + ":" + minutes + ":" + seconds;
		}
	}

	/**
	 * Tries the phone's contacts first and falls back to the name in the app's store. It can still
	 * return null when neither has one.
	 */
	public static String getContactName(ContentResolver contentResolver, DBAdapter dba, String number)
	{
		String name = ContactHelper.getContactName(contentResolver, number);
		
		if (name == null)
		{
			name = dba.getContactName(number);
		}
		return name;
	}

	/**
	 * Reads column 2 and column 1 of each row, in that order, into a model. The method moves to
	 * the first row itself, so the cursor's earlier position doesn't matter, and an empty cursor
	 * gives an empty list. The cursor isn't closed here, so closing it is up to the caller.
	 */
	public static ArrayList<ContactStoreModel> getContactStoreFromCursor(Activity activity, Cursor cursor, boolean fromMessages)
	{
		ArrayList<ContactStoreModel> contactStores = new ArrayList<ContactStoreModel>();
		int size = cursor.getCount();
		cursor.moveToFirst();
		for (int i = 0; i < size; i++)
		{
			contactStores.add(new ContactStoreModel(activity, cursor.getString(2), cursor.getString(1), fromMessages));
			cursor.moveToNext();
		}
		return contactStores;
	}

	/**
	 * Expects exactly two params: a MessagesStore and a LocalBroadcastManager. With any other
	 * count it only shows and then dismisses the progress dialog. It uses
	 * MainActivity.getInstance() as its context and reads the shared shouldInsert/shouldDelete
	 * flags.
	 */
	public static class InsertMessage extends AsyncTask<Object, Void, Void>
	{
		ProgressDialog pd;

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// The progress dialog is attached to the MainActivity instance and cannot be
			// cancelled.
			pd = ProgressDialog.show(MainActivity.getInstance(), "", MainActivity.getInstance().getString(R.string.inserting), false, false);
		}

		@Override
		protected void onPostExecute(Void result)
		{

			super.onPostExecute(result);
			if (pd != null && pd.isShowing())
			{
				pd.dismiss();
			}
		}

		@Override
		protected Void doInBackground(Object... params)
		{
			if (params.length == 2)
			{

				MessagesStore message = (MessagesStore) params[0];
				LocalBroadcastManager localBroadCastManager = (LocalBroadcastManager) params[1];

				final Activity activity = MainActivity.getInstance();
				DBAdapter dba = new DBAdapter(activity);

				dba.open();
				boolean isCreditOver = false, isDeleteFromOtherApp = false;

				// The message's thread id selects the rows to copy and to delete.
				String whereClause = "thread_id = " + message.getThreadID();

				if (shouldInsert)
				{
					Cursor cursor = activity.getContentResolver().query(
							Uri.parse("content://sms"), new String[]
							{ "address", "body", "date", "type", "status" }, whereClause, null, null);
					// Copies the thread from the last cursor row back to the first, skipping rows
					// with no address. CREDIT_OVER clears both shared flags, which also prevents
					// the delete below.
					cursor.moveToLast();
					int size = cursor.getCount();
					for (int i = 0; i < size; i++)
					{
						if (cursor.getString(0) != null)
						{
							long added = dba.insertRecordintoSMStable(activity, cursor.getString(0), cursor.getString(1), (cursor.getLong(2) + "")
									.trim(),
									cursor
											.getInt(3),
									cursor.getInt(4));

							if (added == Constants.CREDIT_OVER)
							{
								isCreditOver = true;
								shouldInsert = false;
								shouldDelete = false;
								break;
							}
						}
						cursor.moveToPrevious();
					}

					if (!isCreditOver)
					{
						MainActivity.getInstance().runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								MainUtility.popToast(activity, activity.getString(R.string.messages_inserted_successfully));
							}
						});
					}
					else
					{
						MainActivity.getInstance().runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								MainUtility.showUpgradeAlertDialog(activity,
										activity.getString(R.string.msg_limit_over_msg));
							}
						});
					}

					cursor.close();
				}

				if (shouldDelete)
				{

					try
					{
						int deletedRows = activity.getContentResolver().delete(Uri.parse("content://sms"), whereClause, null);
						if (deletedRows > 0)
						{
							MainActivity.getInstance().runOnUiThread(new Runnable()
							{
								@Override
								public void run()
								{
									MainUtility.popToast(activity,
											activity.getString(R.string.messages_deleted_successfully));
								}
							});
						}
						else
						{
							// A delete that removed no rows is reported with the same "deletion
							// failed" toast as below.
							isCreditOver = true;
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}

				// isDeleteFromOtherApp is never set to true, and CREDIT_OVER has already cleared
				// shouldDelete. So this toast appears only after a delete that removed nothing.
				if (isCreditOver && !isDeleteFromOtherApp && shouldDelete)
				{
					MainActivity.getInstance().runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							MainUtility.popToast(activity,
									activity.getString(R.string.messages_deletion_failed));
						}
					});
				}

				if (shouldDelete)
				{
					localBroadCastManager.sendBroadcast(new Intent("smsupdater"));
				}

				// Both shared flags are set back to true before the adapter closes.
				shouldDelete = true;
				shouldInsert = true;

				dba.close();
			}
			return null;
		}

	}

	
}
