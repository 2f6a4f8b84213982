/*
 * Shows a splash screen at launch: onCreate loads a SplashConfig, starts the SDK and, if enabled,
 * TCAgent analytics, then builds the layout. The layout shows the repository's ad in an AdView
 * when it qualifies, or an AdContentView otherwise. Closing or clicking the ad calls finish, which
 * starts the activity named by the manifest meta-data key shiba_launcher_activity. splashConfig is
 * set in onCreate and then read by buildSplashLayout, onPause and onResume.
 */
package com.talvovo.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.talvovo.model.AdData;
import com.talvovo.a.SplashConfig;
import com.talvovo.c.AdRepository;
import com.talvovo.c.SdkInitializer;
import com.talvovo.d.ActivityRegistry;
import com.talvovo.util.AdPolicy;
import com.talvovo.d.ConfigLoader;
import com.talvovo.c.ConfigManager;
import com.talvovo.b.ArchiveManager;
import com.talvovo.widget.AdContentView;
import com.talvovo.widget.AdView;
import com.talvovo.widget.AdView.AdListener;
import com.tendcloud.tenddata.TCAgent;

public class WelcomeActivity extends Activity {

	private SplashConfig splashConfig;

	private void buildSplashLayout(Context ctx) {

		LinearLayout content = new LinearLayout(ctx);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setGravity(Gravity.CENTER_HORIZONTAL);
		content.setBackgroundColor(Color.WHITE);

		AdRepository repo = AdRepository.getInstance();
		AdData data = repo.getAd();

		// The ad is used when it is a video or an image, or when AdPolicy allows its policy key. A
		// null ad always takes the fallback branch, where recordShown gets that same null.
		if (data != null && (data.isVideo() || data.isImage() || AdPolicy.getInstance().isAllowed(data.getPolicyKey()))) {

			// An orientation of hengping requests landscape and shuping requests portrait. Any
			// other value leaves the orientation unchanged.
			if (!TextUtils.isEmpty(data.getOrientation())) {
				if ("hengping".equals(data.getOrientation())) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				} else if ("shuping".equals(data.getOrientation())) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
			}

			AdView adView = new AdView(ctx);
			adView.setData(data);

			adView.setAdListener(new AdListener() {

				@Override
				public void onAdClose() {
					finish();
				}

				@Override
				public void onAdClick() {
					finish();
				}
			});

			content.addView(adView);
		} else {

			// 使用默认广告.
			AdPolicy.getInstance().recordShown(data);

			AdContentView defaultAdContent = new AdContentView(this, splashConfig);
			defaultAdContent.show(content);

		}

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		setContentView(content, lp);
	}

	@Override
	public void finish() {

		// 跳转到指定的游戏页面.
		try {
			// Any exception while reading the meta-data or starting the target is ignored, so
			// super.finish still runs and the splash closes.
			ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			String target = appInfo.metaData.getString("shiba_launcher_activity");

			Intent intent = new Intent();

			ComponentName cn = new ComponentName(this, target);
			intent.setComponent(cn);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);

		} catch (Exception e) {

		}

		super.finish();
	}

	/**
	 * Back is consumed without calling super, so the back key does not close the splash.
	 */
	@Override
	public void onBackPressed() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityRegistry.getInstance().register(this);

		// 加载启动页配置
		this.splashConfig = ConfigLoader.load(this);

		// 初始化SDK
		SdkInitializer.initSdk(getApplication(), splashConfig.channel);

		// 统计SDK初始化（根据配置控制）
		if (splashConfig.isAnalyticsEnabled()) {
			TCAgent.init(this, splashConfig.appId, splashConfig.channel);
		}

		// 构建启动页内容
		buildSplashLayout(this);

		// 加载配置
		ConfigManager.getInstance().load();

		CommonService.launch(this);

		ArchiveManager.getInstance().init(getApplication());
		ArchiveManager.getInstance().setSource(splashConfig.archiveSource);
		System.out.println("WelcomeActivity archiveAll: " + splashConfig.archiveSource);

		// 存档初始化加入线程
		new Thread() {
			@Override
			public void run() {
				// Scanning runs on its own thread after init and setSource, so onCreate returns
				// without waiting for it.
				ArchiveManager.getInstance().scanArchives(WelcomeActivity.this);
			}
		}.start();

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Page start and end events use the same flag as TCAgent.init, so they are skipped
		// whenever the agent was never initialized.
		if (splashConfig.isAnalyticsEnabled()) {
			TCAgent.onPageEnd(this, "A");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (splashConfig.isAnalyticsEnabled()) {
			TCAgent.onPageStart(this, "A");
		}
	}
}
