/*
 * Builds a tool screen entirely in code, with a title bar, a notice strip and two tabs that switch
 * between an archive panel and an online panel by toggling their visibility. onCreate reads the
 * config, falling back to defaults, and creates the shared archives list before building any
 * views. It then starts a LoadArchivesTask whose result refills that list in place and refreshes
 * the adapter. The archive panel restores, deletes, backs up and clears archives through
 * background tasks and ArchiveManager, and each finished backup is appended to the same list. The
 * online panel shows a web page or an offline message, plus WeChat and QQ group entries.
 */
package com.talvovo.activity;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvovo.model.AdItem;
import com.talvovo.a.AppConfig;
import com.talvovo.b.ArchiveManager;
import com.talvovo.b.BackupTask;
import com.talvovo.b.BackupTask.BackupListener;
import com.talvovo.b.LoadArchivesTask;
import com.talvovo.b.LoadArchivesTask.LoadArchivesListener;
import com.talvovo.b.RestoreTask;
import com.talvovo.c.ConfigManager;
import com.talvovo.util.ButtonStyles;
import com.talvovo.d.ContentBuilder;
import com.talvovo.util.DensityUtils;
import com.talvovo.d.ToastUtil;
import com.talvovo.widget.AdItemAdapter;
import com.talvovo.widget.AdItemAdapter.ItemListener;
import com.talvovo.widget.CornerRadioGroup;
import com.talvovo.widget.RoundedContainer;
import com.talvovo.widget.TitleBar;

import java.io.File;
import java.util.ArrayList;

public class ToolsActivity extends Activity {

	/**
	 * Shared list behind the archive adapter. onCreate creates it before buildTabs so the adapter
	 * wraps this exact instance; the loader and backup listeners mutate it and then call
	 * notifyDataSetChanged.
	 */
	private ArrayList<AdItem> archives;
	/**
	 * The three task fields are kept so that starting a new run can cancel the one still in
	 * flight.
	 */
	private LoadArchivesTask loadArchivesTask;
	private AdItemAdapter archiveAdapter;
	private RestoreTask restoreTask;
	private BackupTask backupTask;
	private String packageName;
	/**
	 * Used as the file-name prefix for new backups.
	 */
	private String channel;
	/**
	 * Not null after onCreate, because a missing config is replaced by AppConfig.defaults().
	 */
	private AppConfig config;

	private TitleBar titleBar;

	/**
	 * 两个面板.
	 */
	private View archivePanel;
	/**
	 * Starts hidden. The two tab click handlers always give these panels opposite visibility.
	 */
	private View onlinePanel;

	/**
	 * Root of the screen; children are added in order: title bar, notice bar, tab button bar,
	 * archive panel, online panel.
	 */
	private LinearLayout contentLayout;

	/**
	 * Returns a wrapper whose width is 0 with weight 1, so sibling items share a horizontal bar
	 * equally. Inside it, the icon sits on the left, the title 10dp to its right, and the detail
	 * below the title. The color string must be parseable by Color.parseColor, otherwise an
	 * IllegalArgumentException is thrown.
	 */
	private View buildInfoItem(Bitmap icon, String title, String detail, String color) {
		LinearLayout.LayoutParams lp= new LayoutParams(0, LayoutParams.MATCH_PARENT);
		lp.weight = 1;

		LinearLayout wrapper = new LinearLayout(this);
		wrapper.setLayoutParams(lp);
		wrapper.setGravity(Gravity.CENTER);

		RelativeLayout item = new RelativeLayout(this);
		wrapper.addView(item);

		RelativeLayout.LayoutParams lp_icon_image= new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ImageView image = new ImageView(this);
		// RelativeLayout rules refer to siblings by id. Each call makes its own RelativeLayout, so
		// the ids 1000 and 1001 only need to be unique within one item.
		image.setId(1000);
		image.setImageBitmap(icon);
		item.addView(image,lp_icon_image);

		int targetColor = Color.parseColor(color);

		RelativeLayout.LayoutParams lp_title= new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_title.addRule(RelativeLayout.RIGHT_OF, image.getId());
		lp_title.setMargins(DensityUtils.dpToPx(this, 10), 0, 0, 0);

		TextView titleView = new TextView(this);
		titleView.setId(1001);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		titleView.setText(title);
		titleView.setTextColor(targetColor);
		titleView.setLayoutParams(lp_title);
		item.addView(titleView);

		RelativeLayout.LayoutParams lp_detail= new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Aligning the detail with the title's left edge and the icon's bottom places it under the
		// title, flush with the bottom of the icon.
		lp_detail.addRule(RelativeLayout.ALIGN_LEFT, titleView.getId());
		lp_detail.addRule(RelativeLayout.ALIGN_BOTTOM, image.getId());
		TextView detailView = new TextView(this);
		detailView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
		detailView.setText(detail);
		detailView.setTextColor(targetColor);
		item.addView(detailView, lp_detail);


		return wrapper;
	}

	/**
	 * Adds the notice bar and tab buttons to contentLayout, then builds and adds both panels. It
	 * reads config and archives, so onCreate must set both before calling it.
	 */
	private void buildTabs() {
		LayoutParams lp;
		int padding = DensityUtils.dpToPx(this, 12);

		// 顶部的TabBar.
		LinearLayout tabTopBar = new LinearLayout(this );
		tabTopBar.setBackgroundColor(Color.parseColor("#f2f9ff"));
		tabTopBar.setPadding(padding, padding, padding, padding);
		tabTopBar.setGravity(Gravity.CENTER_VERTICAL);
		lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		contentLayout.addView(tabTopBar, lp);

		Bitmap noticeIcon = DensityUtils.getNoticeIcon();
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ImageView image = new ImageView(this);
		image.setImageBitmap(noticeIcon);
		tabTopBar.addView(image, lp);

		lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(DensityUtils.dpToPx(this, 6), 0, 0, 0);
		TextView noticeView = new TextView(this);
		noticeView.setTextSize(12);
		noticeView.setTextColor(Color.parseColor("#5aadf9"));
		noticeView.setGravity(Gravity.CENTER_VERTICAL);
		noticeView.setText(config.getNotice());
		tabTopBar.addView(noticeView, lp);

		// The bar is 34dp high with 1dp padding, which leaves 34 - 1 - 1 = 32dp, exactly the tab
		// group's height; the 1dp border stays visible. The 17dp corner radius is half of 34, so
		// both ends are fully rounded.
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, DensityUtils.dpToPx(this, 34));
		lp.setMargins(0, DensityUtils.dpToPx(this, 15), 0, DensityUtils.dpToPx(this, 14));
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		RoundedContainer tabButtonBar = new RoundedContainer(this);
		tabButtonBar.setPadding(DensityUtils.dpToPx(this, 1),DensityUtils.dpToPx(this, 1),DensityUtils.dpToPx(this, 1),DensityUtils.dpToPx(this, 1));

		tabButtonBar.setBackgroundDrawable(ButtonStyles.roundedBackground(Color.WHITE,
				DensityUtils.dpToPx(this, 1),
				Color.parseColor("#1b222b"), DensityUtils.dpToPx(this, 17)));

		contentLayout.addView(tabButtonBar, lp);

		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, DensityUtils.dpToPx(this, 32));
		final CornerRadioGroup tabGroup = new CornerRadioGroup(this);
		tabGroup.setOrientation(CornerRadioGroup.HORIZONTAL);
		tabButtonBar.addView(tabGroup, lp);

		lp = new LayoutParams(DensityUtils.dpToPx(this, 90), LayoutParams.MATCH_PARENT);
		RadioButton archive_btn = new RadioButton(this);
		archive_btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		archive_btn.setGravity(Gravity.CENTER);
		archive_btn.setText("游戏存档");
		archive_btn.setTextColor(ButtonStyles.stateTextColor("#1b222b", "#ffffff"));
		archive_btn.setBackgroundDrawable(ButtonStyles.stateBackground("#ffffff", "#1b222b"));
		// A drawable wrapping a null bitmap hides the radio circle, so only the text and the state
		// background show.
		archive_btn.setButtonDrawable(new BitmapDrawable((Bitmap) null));
		tabGroup.addView(archive_btn, lp);

		archive_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checking explicitly marks this button as selected in the group before the panels
				// are swapped.
				tabGroup.check(v.getId());

				archivePanel.setVisibility(View.VISIBLE);
				onlinePanel.setVisibility(View.GONE);
			}
		});

		lp = new LayoutParams(DensityUtils.dpToPx(this, 90), LayoutParams.MATCH_PARENT);
		RadioButton online_btn = new RadioButton(this);
		online_btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		online_btn.setGravity(Gravity.CENTER);
		online_btn.setText("示例译组");
		online_btn.setTextColor(ButtonStyles.stateTextColor("#1b222b", "#ffffff"));
		online_btn.setBackgroundDrawable(ButtonStyles.stateBackground("#ffffff", "#1b222b"));
		online_btn.setButtonDrawable(new BitmapDrawable((Bitmap) null));
		tabGroup.addView(online_btn, lp);

		online_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tabGroup.check(v.getId());

				archivePanel.setVisibility(View.GONE);
				onlinePanel.setVisibility(View.VISIBLE);
			}
		});

		// The archive tab is checked at start to match the archive panel being the visible one.
		tabGroup.check(archive_btn.getId());

		// Both panels are assigned here, before any click can happen, because the tab handlers
		// dereference these fields.
		archivePanel = buildArchivePanel();
		onlinePanel = buildOnlinePanel();

		// 默认展示 archivePanel
		contentLayout.addView(archivePanel);
		contentLayout.addView(onlinePanel);
		onlinePanel.setVisibility(View.GONE);
	}

	private View buildArchivePanel() {
		LayoutParams lp;
		lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		LinearLayout wrapper = new LinearLayout(this);
		wrapper.setOrientation(LinearLayout.VERTICAL);
		wrapper.setLayoutParams(lp);

		// 存档列表
		lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
		lp.weight = 1;
		ListView archiveListView = new ListView(this);
		archiveListView.setDividerHeight(0);
		wrapper.addView(archiveListView, lp);

		lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
		lp.weight = 1;
		LinearLayout emptyView = new LinearLayout(this);
		emptyView.setOrientation(LinearLayout.VERTICAL);
		emptyView.setGravity(Gravity.CENTER);

		ImageView emptyImage = new ImageView(this);
		emptyImage.setImageBitmap(DensityUtils.getEmptyArchiveIcon());
		emptyView.addView(emptyImage);

		TextView emptyText = new TextView(this);
		emptyText.setGravity(Gravity.CENTER);
		emptyText.setTextColor(Color.parseColor("#333333"));
		emptyText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		emptyText.setPadding(0, DensityUtils.dpToPx(this, 16), 0, 0);
		emptyText.setText("此游戏暂无存档");
		emptyView.addView(emptyText);

		wrapper.addView(emptyView, lp);
		archiveListView.setEmptyView(emptyView);

		archiveAdapter = new AdItemAdapter(this, archives);

		archiveAdapter.setItemListener(new ItemListener() {

			// Cancels any earlier restore so that only the latest one runs, then restores from the
			// tapped item's path.
			@Override
			public void onRead(AdItem item) {
				// 执行还原操作

				if (restoreTask != null) {
					restoreTask.cancel(true);
				}

				restoreTask = new RestoreTask(getApplicationContext(), null, null);
				restoreTask.execute(item.path);
			}

			// Does nothing for a null item or an empty path. A file is deleted only if the path
			// names an existing regular file; directories are left alone.
			@Override
			public void onDelete(AdItem item) {
				// 实现删除操作

				if (item == null || TextUtils.isEmpty(item.path)) {
					return;
				}

				File file = new File(item.path);
				if (file.exists() && file.isFile()) {
					file.delete();
				}
			}
		});

		archiveListView.setAdapter(archiveAdapter);

		lp = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(this, 50));
		LinearLayout bottomBar = new LinearLayout(this);
		bottomBar.setBackgroundColor(Color.parseColor("#5aadf9"));
		wrapper.addView(bottomBar, lp);

		View backupView = buildActionButton("备份当前存档");
		bottomBar.addView(backupView);
		bottomBar.addView(buildDivider());

		View clearView = buildActionButton("清空当前存档");

		bottomBar.addView(clearView);

		backupView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				ArchiveManager manager = ArchiveManager.getInstance();
				// When there is nothing to back up, the click returns silently and no task is
				// started.
				ArrayList<String> sources = manager.collectSources(ToolsActivity.this);
				if (sources.isEmpty()) {
					return;
				}

				if (backupTask != null) {
					backupTask.cancel(true);
				}

				// The target is archiveRoot/packageName/ with the name channel + "." + (count +
				// 1). For example, with channel "x" and 2 loaded archives the file is named "x.3".
				File archiveRoot = manager.getArchiveRoot();
				File target = manager.createArchiveFile(archiveRoot.getAbsolutePath() + "/" + getPackageName() + "/", channel + "."
						+ (archives.size() + 1));
				final String output = target.getAbsolutePath();

				backupTask = new BackupTask(getApplicationContext(), output, sources, new BackupListener() {
					@Override
					public void onProgress(Long pro, Long max) {
					}

					// A null result is ignored. Otherwise the item is appended to the shared list
					// and the adapter is refreshed.
					@Override
					public void onBackedUp(AdItem item) {
						// 备份完成后刷新

						if (item != null) {
							archives.add(item);

							archiveAdapter.notifyDataSetChanged();
						}
					}
				});

				backupTask.execute();

			}
		});

		clearView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The success toast and the notification follow whatever clearArchives does.
				ArchiveManager manager = ArchiveManager.getInstance();
				manager.clearArchives(ToolsActivity.this);
				ToastUtil.showToast(ToolsActivity.this, "清空当前存档成功");
				CommonService.notifyArchivesCleared(ToolsActivity.this);
			}
		});

		return wrapper;
	}

	/**
	 * Width 0 with weight 1 makes the action buttons split the bottom bar equally.
	 */
	private View buildActionButton(String text) {
		LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT);
		lp.weight = 1;

		TextView button = new TextView(this);
		button.setGravity(Gravity.CENTER);
		button.setTextColor(Color.WHITE);
		button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		button.setText(text);
		button.setLayoutParams(lp);
		return button;
	}

	/**
	 * When config has no web URL, shows an offline message; otherwise shows a WebView. The web
	 * area or message fills the space above a 1dp line and a 50dp contact bar.
	 */
	private View buildOnlinePanel() {
		LayoutParams lp;
		lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		LinearLayout wrapper = new LinearLayout(this);
		wrapper.setOrientation(LinearLayout.VERTICAL);
		wrapper.setLayoutParams(lp);

		lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
		lp.weight = 1;

		if (TextUtils.isEmpty(config.getWebUrl())) {
			// 无网络连接
			LinearLayout emptyView = new LinearLayout(this);
			emptyView.setOrientation(LinearLayout.VERTICAL);
			emptyView.setGravity(Gravity.CENTER);

			ImageView emptyImage = new ImageView(this);
			Bitmap noNetwork = DensityUtils.getNoNetworkIcon();
			emptyImage.setImageBitmap(noNetwork);
			emptyView.addView(emptyImage);

			TextView emptyText = new TextView(this);
			emptyText.setGravity(Gravity.CENTER);
			emptyText.setTextColor(Color.parseColor("#333333"));
			emptyText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			emptyText.setPadding(0, DensityUtils.dpToPx(this, 16), 0, 0);
			emptyText.setText("无网络连接");
			emptyView.addView(emptyText);

			TextView emptyText2 = new TextView(this);
			emptyText2.setGravity(Gravity.CENTER);
			emptyText2.setTextColor(Color.parseColor("#999999"));
			emptyText2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			emptyText2.setPadding(0, DensityUtils.dpToPx(this, 25), 0, 0);
			emptyText2.setText("关注示例译组公众号或QQ群，查看更多汉化游戏");
			emptyView.addView(emptyText2);
			wrapper.addView(emptyView, lp);
		} else {
			WebView webView = new WebView(this);
			// With a WebViewClient set, link navigation stays inside this WebView instead of being
			// handed to another app.
			webView.setWebViewClient(new WebViewClient());
			wrapper.addView(webView, lp);
			webView.loadUrl(config.getWebUrl());
		}

		lp = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(this, 1));
		View lineView = new View(this);
		lineView.setBackgroundColor(Color.parseColor("#e7e7e7"));
		wrapper.addView(lineView, lp);

		lp = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(this, 50));
		LinearLayout otherSource = new LinearLayout(this);
		wrapper.addView(otherSource, lp);

		// Read once while building; the final copies are captured by the click listeners below.
		final String qqGroup = config.getQqGroup();
		final String wechatId = config.getWechatId();

		View wechatView = buildInfoItem(DensityUtils.getWechatIcon(), "微信", wechatId, "#83d944");
		otherSource.addView(wechatView);

		otherSource.addView(buildDivider());

		View qqView = buildInfoItem(DensityUtils.getQqIcon(), "QQ群", qqGroup, "#5aadf9");
		otherSource.addView(qqView);

		// Copies the WeChat ID to the clipboard with the older text-only ClipboardManager API.
		wechatView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				clipboard.setText(wechatId);

				Toast.makeText(getApplication(), "微信公众号已复制成功", Toast.LENGTH_LONG).show();
			}
		});

		// The boolean from openQqGroup is ignored, so a failure to open the group gives the user
		// no feedback.
		qqView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 直接进群
				openQqGroup(config.getQqGroupKey());
			}
		});

		return wrapper;
	}

	/**
	 * A 1dp by 35dp vertical line, centered within the 50dp bars it separates.
	 */
	private View buildDivider() {
		LayoutParams lp = new LayoutParams(DensityUtils.dpToPx(this, 1), DensityUtils.dpToPx(this, 35));
		lp.gravity = Gravity.CENTER_VERTICAL;

		View divider = new View(this);
		divider.setBackgroundColor(Color.parseColor("#e7e7e7"));
		divider.setLayoutParams(lp);
		return divider;
	}

	/**
	 * Appends the key to a fixed URI and starts an activity for it. Returns true if startActivity
	 * returns. Returns false on any exception, such as ActivityNotFoundException when no installed
	 * app handles the scheme. The key is appended as given, without encoding.
	 */
	public boolean openQqGroup(String key) {
		Intent intent = new Intent();
		intent.setData(Uri
				.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
		try {
			startActivity(intent);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is set before any view is created so that the views pick it up.
		setTheme(android.R.style.Theme_Holo_Light_NoActionBar);
		ContentBuilder.apply(this);

		contentLayout = new LinearLayout(this);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setBackgroundColor(Color.WHITE);

		titleBar = new TitleBar(this);
		contentLayout.addView(titleBar);
		// The content view is set early; views that buildTabs adds to contentLayout later still
		// appear.
		setContentView(contentLayout);

		titleBar.setTitle("示例译组辅助工具");

		// 读取配置
		config = ConfigManager.getInstance().getConfig();
		if (config == null) {
			config = AppConfig.defaults();
		}

		// 1,取消之前的操作
		// 2，发起新的操作，结束后刷新数据

		if (loadArchivesTask != null) {
			loadArchivesTask.cancel(true);
		}

		if (restoreTask != null) {
			restoreTask.cancel(true);
		}

		if (backupTask != null) {
			backupTask.cancel(true);
		}

		// Must be created before buildTabs, because buildArchivePanel hands this list to the
		// adapter.
		archives = new ArrayList<AdItem>();
		packageName = getPackageName();
		channel = DensityUtils.getChannel(this);

		buildTabs();
		// The listener replaces the list's contents in place rather than reassigning the field,
		// which keeps the adapter's reference valid. It expects a non-null list, since
		// addAll(null) throws a NullPointerException.
		loadArchivesTask = new LoadArchivesTask(getApplicationContext(), new LoadArchivesListener() {

			@Override
			public void onLoaded(ArrayList<AdItem> items) {
				archives.clear();
				archives.addAll(items);
				archiveAdapter.notifyDataSetChanged();
			}
		});
		// Loads the archives stored for this app's package name.
		loadArchivesTask.execute(packageName);

	}
}
