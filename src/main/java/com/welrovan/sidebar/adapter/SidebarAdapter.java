/*
 * Builds the sidebar's single scrolling list. It starts with a header, a five-column tools grid, a
 * native ad slot, and memory, battery and storage cards. When news is on, a news header follows,
 * then the news rows with an optional banner ad among them, a more-news row and a footer.
 * getItemCount and getItemViewType map positions to row types, onCreateViewHolder turns a type
 * into a holder and onBindViewHolder fills it, so all three must agree on one layout. The setters
 * only change fields, so the caller must notify the adapter before rows show the new state.
 */
package com.welrovan.sidebar.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;
import com.facebook.ads.z;
import com.welrovan.sidebar.SidebarContainerView;
import com.welrovan.sidebar.SiderBarConfigActivity;
import com.welrovan.sidebar.BatteryManageHolder;
import com.welrovan.sidebar.NewsItem;
import com.welrovan.sidebar.DimenRes;
import com.welrovan.sidebar.DrawableRes;
import com.welrovan.sidebar.LayoutRes;
import com.welrovan.sidebar.StringRes;
import com.welrovan.sidebar.StorageManageHolder;
import com.welrovan.sidebar.holder.BannerAdHolder;
import com.welrovan.sidebar.holder.CleanupHolder;
import com.welrovan.sidebar.holder.IconTextHolder;
import com.welrovan.sidebar.holder.NativeAdHolder;
import com.welrovan.sidebar.holder.RecyclerHolder;
import com.welrovan.sidebar.holder.RippleHolder;
import com.welrovan.sidebar.holder.RippleTextHolder;
import com.welrovan.sidebar.holder.FooterHolder;
import com.welrovan.sidebar.holder.ThreeTextHolder;
import com.welrovan.sidebar.utils.DensityUtils;

import java.util.Calendar;
import java.util.List;

public final class SidebarAdapter extends RecyclerView.Adapter {
	Context context;
	/**
	 * One spinner for the news header icon, created on the first type 5 bind and reused after
	 * that.
	 */
	ObjectAnimator rotationAnimator;
	private ViewGroup adContainer;
	/**
	 * While true, the news header icon spins and the more-news row is hidden.
	 */
	boolean loading = false;
	List newsItems;
	String country;
	String currentImageUrl;
	ToolsAdapter toolsAdapter;
	NewsAdapter newsAdapter;
	List tools;
	/**
	 * Bound into the position 2 ad row when it is not null.
	 */
	public z headerAd;
	/**
	 * Bound into the position 10 banner row when it is not null.
	 */
	public z footerAd;
	/**
	 * When true, the position 2 ad row gets 80dp of height; when false, it collapses to zero size.
	 */
	public boolean showAdSpace = false;
	/**
	 * Adds a banner row at position 10, counted only when news is on and at least three news items
	 * exist.
	 */
	public boolean showExtraItem = false;
	boolean showNews = true;
	boolean showSetting = true;
	boolean showMoreNews = true;
	SidebarAdapter self = this;
	LayoutInflater inflater;
	private SharedPreferences prefs;
	private NativeAdHolder adHolder;
	
	/**
	 * Static, so one constructor's screen check affects every instance; the constructor never sets
	 * it back to false.
	 */
	public static boolean smallScreen = false;

	public SidebarAdapter(Context context, ToolsAdapter toolsAdapter, NewsAdapter newsAdapter, List newsItems, List tools, String country, boolean showNews) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.toolsAdapter = toolsAdapter;
		this.newsAdapter = newsAdapter;
		this.tools = tools;
		this.newsItems = newsItems;
		this.country = country;
		this.showNews = showNews;
		SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		this.showSetting = defaultPrefs.getBoolean("sidebar_show_setting", true);
		this.showMoreNews = defaultPrefs.getBoolean("sidebar_show_more_news", true);
		this.prefs = context.getSharedPreferences("LoadNews", Context.MODE_PRIVATE);
        // The stored load_news flag replaces the showNews argument, so the preference wins.
        this.showNews = this.prefs.getBoolean("load_news", SidebarContainerView.defaultLoadNews);
        
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
        		.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        int densityDpi = displayMetrics.densityDpi;
        int screenWidth=display.getWidth();
        int screenHeight=display.getHeight();
        // screen diagonal in inches
        double diag=Math.sqrt(screenHeight*screenHeight+screenWidth*screenWidth);
        float size=(float) diag/densityDpi;
        if(size<4.1f){
        	SidebarAdapter.smallScreen=true;
        }
	}

	public final void setAdContainer(View view) {
		this.adContainer = (ViewGroup) view;
	}

	public final void setNewsItems(List newsItems) {
		this.newsItems = newsItems;
	}

	/**
	 * Row count and types depend on this flag, so the caller has to notify after changing it.
	 */
	public final void setShowNews(boolean showNews) {
		this.showNews = showNews;
	}

	public final void setLoading(boolean loading) {
		this.loading = loading;
	}

	/**
	 * Seven fixed rows. With news on, the count adds one row per item plus the more-news row and
	 * the footer, and one more for the extra item, which sits at position 10 and so only once three
	 * items come before it.
	 */
	public final int getItemCount() {
		int count = 7;
		if (this.showNews) {
			count = this.newsItems.size() + count + 1 + 1;
		}

		// Example: five news items with the extra row give 7 + 5 + 1 + 1 + 1 = 15 rows. Position 6
		// is the news header, 7-9 are items, 10 is the banner, 11-12 are items, 13 is more news
		// and 14 is the footer.
		if (this.showNews && this.showExtraItem && this.newsItems.size() >= 3) {
			++count;
		}

		return count;
	}

	/**
	 * Fixed positions 0 to 5 map to types 0, 1, 9, 2, 3 and 4, so the ad slot (type 9) comes
	 * before the three cards.
	 */
	public final int getItemViewType(int position) {
		int viewType = 0;
		if (position == 0) {
			viewType = 0;
		} else if (position == 1) {
			viewType = 1;
		} else if (position == 2) {
			viewType = 9;
		} else if (position == 3) {
			viewType = 2;
		} else if (position == 4) {
			viewType = 3;
		} else if (position == 5) {
			viewType = 4;
		} else if (this.showNews) {
			if (position == 6) {
				viewType = 5;
			} else if (position == this.getItemCount() - 1) {
				viewType = 8;
			} else if (position == this.getItemCount() - 2) {
				viewType = 7;
			} else if (position == 10 && this.showExtraItem) {
				viewType = 10;
			} else {
				viewType = 6;
			}
		} else {
			// Without news only seven rows exist, so position 6 is the footer.
			viewType = 8;
		}

		return viewType;
	}

	public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		int viewType = holder.getItemViewType();
		if (viewType == 0) {
			((RippleTextHolder) holder).rippleView.setOnRippleCompleteListener(new HeaderRippleListener(this));
		} else {
			// The five-column grid and the shared tools adapter are set again on every bind of
			// this row.
			if (viewType == 1) {
				((RecyclerHolder) holder).recyclerView.setLayoutManager(new GridLayoutManager(this.context, 5));
				((RecyclerHolder) holder).recyclerView.setAdapter(this.toolsAdapter);
				return;
			}

			if (viewType == 9) {
				// Keeps a reference to the ad holder bound last.
				this.adHolder = (NativeAdHolder) holder;
				if (this.headerAd != null) {
					((NativeAdHolder) holder).bindAd(this.headerAd);
				}
				NativeAdHolder nativeAdHolder = this.adHolder;
				RecyclerView.LayoutParams adLayoutParams = (RecyclerView.LayoutParams) nativeAdHolder.itemView
						.getLayoutParams();
				// A hidden slot gets zero width and height as well as GONE, so it takes no room.
				// Showing it restores 80dp of height at full parent width.
				if (this.showAdSpace) {
					adLayoutParams.height = DensityUtils.dpToPx(80.0F, nativeAdHolder.itemView.getContext().getResources().getDisplayMetrics());
					adLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
					nativeAdHolder.itemView.setVisibility(View.VISIBLE);
				} else {
					nativeAdHolder.itemView.setVisibility(View.GONE);
					adLayoutParams.height = 0;
					adLayoutParams.width = 0;
				}
				nativeAdHolder.itemView.setLayoutParams(adLayoutParams);
				return;
			}

			if (viewType == 10) {
				if (holder instanceof BannerAdHolder) {
					if (this.footerAd != null) {
						((BannerAdHolder) holder).bindAd(this.footerAd);
					}

					BannerAdHolder.release();
				}
				return;
			}

			if (viewType == 2) {
				// These card flags are the files SettingsAdapter writes and are reread on each
				// bind, so a toggle shows after a rebind. A shown card restarts its animation.
				this.prefs = this.context.getSharedPreferences("ShowMemoryClean", Context.MODE_PRIVATE);
				if (this.prefs.getBoolean("showMemoryClean", true)) {
					((CleanupHolder) holder).setItemShown(true);
					((CleanupHolder) holder).getCleanupView().startAnimation();
				} else {
					((CleanupHolder) holder).setItemShown(false);
				}
				return;
			}

			if (viewType == 3) {
				this.prefs = this.context.getSharedPreferences("ShowBatteryManage", Context.MODE_PRIVATE);
				if (this.prefs.getBoolean("showBatteryManage", true)) {
					((BatteryManageHolder) holder).setItemVisible(true);
					((BatteryManageHolder) holder).getBatteryView().startAnimation();
					((BatteryManageHolder) holder).getContainerView().setOnClickListener(new BatteryClickListener(this));
				} else {
					((BatteryManageHolder) holder).setItemVisible(false);
				}
				return;
			}

			if (viewType == 4) {
				this.prefs = this.context.getSharedPreferences("ShowStorageManage", Context.MODE_PRIVATE);
				if (this.prefs.getBoolean("showStorageManage", true)) {
					((StorageManageHolder) holder).setItemVisible(true);
					((StorageManageHolder) holder).getStorageManageView().startAnimation();
					((StorageManageHolder) holder).getContainerView().setOnClickListener(new StorageClickListener(this));
				} else {
					((StorageManageHolder) holder).setItemVisible(false);
				}
				return;
			}

			// Without news, the only row past position 5 is the footer at position 6, and other
			// holder types are left alone.
			if (!this.showNews) {
				if (holder instanceof FooterHolder) {
					if (!this.showSetting) {
						((FooterHolder) holder).rippleView.setVisibility(View.GONE);
					} else {
						((FooterHolder) holder).rippleView.setOnRippleCompleteListener(new SettingsOnlyRippleListener(this));
						LinearLayout.LayoutParams footerLayoutParams = (LinearLayout.LayoutParams) ((FooterHolder) holder).rippleView
								.getLayoutParams();
						int sidebarMode = SiderBarConfigActivity.getBackgroundStyle(this.context);
						// The top margin depends on the background style. Style 1 adds 20 px to
						// the dimension, styles 3 and 4 use a flat 40 px, and the rest use the
						// dimension. Small screens keep the layout's own margins.
						int marginTop = (int) this.context.getResources().getDimension(DimenRes.footer_margin_top);
						if (!smallScreen) {
							if (sidebarMode == 1) {
								footerLayoutParams.setMargins(0, marginTop + 20, 0, 0);
							} else if (sidebarMode != 3 && sidebarMode != 4) {
								footerLayoutParams.setMargins(0, marginTop, 0, 0);
							} else {
								footerLayoutParams.setMargins(0, 40, 0, 0);
							}
						}

						((FooterHolder) holder).divider.setVisibility(View.GONE);
					}
				}
				return;
			}

			if (viewType == 5) {
				// Any exception, including a cast of the wrong holder type, hides the icon and is
				// printed instead of ending the bind.
				try {
					// Created once per adapter and tied to the icon of the first header holder
					// bound. A later bind with a different header holder still drives that first
					// icon.
					if (this.rotationAnimator == null) {
						IconTextHolder iconTextHolder = (IconTextHolder) holder;
						if (this.rotationAnimator == null) {
							this.rotationAnimator = ObjectAnimator.ofFloat(iconTextHolder.iconView,
									"rotation", new float[] { 0.0F, 360.0F });
							this.rotationAnimator.setDuration(500L);
							// The icon spins until it is cancelled when loading ends.
							this.rotationAnimator.setRepeatCount(ObjectAnimator.INFINITE);
							this.rotationAnimator.setInterpolator(new LinearInterpolator());
							this.rotationAnimator.addListener(new LoadingAnimatorListener(this, iconTextHolder));
						}
					}

					// The spin starts only if not already started, so a rebind does not restart
					// it. Once loading ends, the spin is cancelled and this holder's icon is
					// hidden.
					if (this.loading) {
						if (!this.rotationAnimator.isStarted()
								&& !this.rotationAnimator.isRunning()) {
							this.rotationAnimator.start();
						}
					} else {
						if (this.rotationAnimator.isStarted()
								|| this.rotationAnimator.isRunning()) {
							this.rotationAnimator.cancel();
						}

						((IconTextHolder) holder).iconView.setVisibility(View.GONE);
					}
				} catch (Exception exception) {
					((IconTextHolder) holder).iconView.setVisibility(View.GONE);
					exception.printStackTrace();
				}
				return;
			}

			if (viewType == 6) {
				// An empty list leaves the row as it was created or last bound.
				if (this.newsItems.size() == 0) {
					return;
				}

				int indexOffset;
				// News rows start at position 7, and rows after the banner at 10 shift by one
				// more. Example: with the banner, position 11 reads item 11 - 8 = 3, and position
				// 7 reads item 0.
				if (position >= 10 && this.showExtraItem) {
					indexOffset = 8;
				} else {
					indexOffset = 7;
				}

				// Clamped at 0 so a low position never gives a negative index.
				int safeIndex = Math.max(0, position - indexOffset);
				final NewsItem item = (NewsItem) this.newsItems.get(safeIndex);
				((ThreeTextHolder) holder).container.setOnClickListener(new NewsClickListener(this, item));
				((ThreeTextHolder) holder).primaryText.setText(item.getTitle());
				((ThreeTextHolder) holder).secondaryText.setText(item.getDescription());
				Calendar calendar = Calendar.getInstance();
				// Uses the same comparable day int as NewsAdapter, year*10000 + month*100 + day,
				// which is checked against the publish date.
				int day = calendar.get(Calendar.YEAR) * 10000 + (calendar.get(Calendar.MONTH) + 1) * 100 + calendar.get(Calendar.DAY_OF_MONTH);
				int hour = calendar.get(Calendar.HOUR_OF_DAY);
				calendar.get(Calendar.MINUTE);
				// Splits on a hyphen, colon or whitespace; parts 0 to 3 (year, month, day, hour)
				// must be present and numeric.
				String[] timeParts = item.getPublishTime().split("-|:|\\s");
				// hour offset of the news source's country
				int zoneOffset;
				if (TextUtils.equals(this.country, "us")) {
					zoneOffset = -6;
				} else if (TextUtils.equals(this.country, "gb")) {
					zoneOffset = 0;
				} else if (TextUtils.equals(this.country, "it")) {
					zoneOffset = 1;
				} else if (TextUtils.equals(this.country, "au")) {
					zoneOffset = 10;
				} else if (TextUtils.equals(this.country, "de")) {
					zoneOffset = 1;
				} else if (TextUtils.equals(this.country, "in")) {
					zoneOffset = 5;
				} else if (TextUtils.equals(this.country, "cn")) {
					zoneOffset = 8;
				} else {
					zoneOffset = 0;
				}

				// An earlier publish day counts as yesterday with 24 added. Example: hour 1,
				// offset 8 (cn) and a publish hour of 12 give 1 - 8 + 24 - 12 = 5, which fails >5
				// but passes >4, so the label is hours_ago_over_4.
				if (day > Integer.parseInt(timeParts[0]) * 10000 + Integer.parseInt(timeParts[1]) * 100 + Integer.parseInt(timeParts[2])) {
					if (hour - zoneOffset + 24 - Integer.parseInt(timeParts[3]) > 5) {
						((ThreeTextHolder) holder).tertiaryText
								.setText(this.context.getResources().getText(StringRes.hours_ago_over_5));
					} else if (hour - Integer.parseInt(timeParts[3]) - zoneOffset + 24 > 4) {
						((ThreeTextHolder) holder).tertiaryText
								.setText(this.context.getResources().getText(StringRes.hours_ago_over_4));
					} else if (hour - Integer.parseInt(timeParts[3]) - zoneOffset + 24 > 3) {
						((ThreeTextHolder) holder).tertiaryText
								.setText(this.context.getResources().getText(StringRes.hours_ago_over_3));
					} else if (hour - Integer.parseInt(timeParts[3]) - zoneOffset + 24 > 2) {
						((ThreeTextHolder) holder).tertiaryText
								.setText(this.context.getResources().getText(StringRes.hours_ago_over_2));
					} else if (hour - Integer.parseInt(timeParts[3]) - zoneOffset + 24 > 1) {
						((ThreeTextHolder) holder).tertiaryText
								.setText(this.context.getResources().getText(StringRes.hours_ago_over_1));
					} else {
						((ThreeTextHolder) holder).tertiaryText
								.setText(this.context.getResources().getText(StringRes.previous_day));
					}
				} else if (hour - Integer.parseInt(timeParts[3]) - zoneOffset > 10) {
					((ThreeTextHolder) holder).tertiaryText
							.setText(this.context.getResources().getText(StringRes.hours_ago_over_10));
				} else if (hour - Integer.parseInt(timeParts[3]) - zoneOffset > 8) {
					((ThreeTextHolder) holder).tertiaryText
							.setText(this.context.getResources().getText(StringRes.hours_ago_over_8));
				} else if (hour - Integer.parseInt(timeParts[3]) - zoneOffset > 5) {
					((ThreeTextHolder) holder).tertiaryText
							.setText(this.context.getResources().getText(StringRes.hours_ago_over_5));
				} else if (hour - Integer.parseInt(timeParts[3]) - zoneOffset > 4) {
					((ThreeTextHolder) holder).tertiaryText
							.setText(this.context.getResources().getText(StringRes.hours_ago_over_4));
				} else if (hour - Integer.parseInt(timeParts[3]) - zoneOffset > 3) {
					((ThreeTextHolder) holder).tertiaryText
							.setText(this.context.getResources().getText(StringRes.hours_ago_over_3));
				} else if (hour - Integer.parseInt(timeParts[3]) - zoneOffset > 2) {
					((ThreeTextHolder) holder).tertiaryText
							.setText(this.context.getResources().getText(StringRes.hours_ago_over_2));
				} else if (hour - Integer.parseInt(timeParts[3]) - zoneOffset > 1) {
					((ThreeTextHolder) holder).tertiaryText
							.setText(this.context.getResources().getText(StringRes.hours_ago_over_1));
				} else {
					((ThreeTextHolder) holder).tertiaryText
							.setText(this.context.getResources().getText(StringRes.within_an_hour));
				}

				// Every news bind overwrites this field.
				this.currentImageUrl = item.getImageUrl();
				// An empty URL also hides the image.
				if (!TextUtils.isEmpty(this.currentImageUrl)) {
					((ThreeTextHolder) holder).iconView.setVisibility(View.VISIBLE);
					Picasso.with(this.context).load(this.currentImageUrl).placeholder(DrawableRes.news_image_placeholder).fit()
							.error(DrawableRes.news_image_placeholder).into(((ThreeTextHolder) holder).iconView);
				} else {
					((ThreeTextHolder) holder).iconView.setVisibility(View.GONE);
				}
				return;
			}

			if (viewType == 7) {
				// The row is hidden when more news is switched off. If settings are also off, it
				// becomes a 10dp invisible spacer with no margins, while the footer's own ripple
				// is hidden.
				if (!this.showMoreNews) {
					((RippleHolder) holder).rippleView.setVisibility(View.GONE);
					if (!this.showMoreNews && !this.showSetting) {
						((RippleHolder) holder).rippleView.setVisibility(View.INVISIBLE);
						LinearLayout.LayoutParams moreLayoutParams = (LinearLayout.LayoutParams) ((RippleHolder) holder).rippleView
								.getLayoutParams();
						moreLayoutParams.height = DensityUtils.dpToPx(10.0F, this.context.getResources()
								.getDisplayMetrics());
						moreLayoutParams.bottomMargin = 0;
						moreLayoutParams.topMargin = 0;
						((RippleHolder) holder).rippleView.setLayoutParams(moreLayoutParams);
					}
					return;
				}

				// Hidden while news loads and shown with its listener otherwise, so the row must
				// be rebound after loading changes.
				if (this.loading) {
					((RippleHolder) holder).rippleView.setVisibility(View.GONE);
				} else {
					((RippleHolder) holder).rippleView.setVisibility(View.VISIBLE);
					((RippleHolder) holder).rippleView.setOnRippleCompleteListener(new MoreNewsRippleListener(this));
				}
				return;
			}

			// Only the footer remains at this point; rows with any other holder type are not
			// touched.
			if (!(holder instanceof FooterHolder)) {
				return;
			}

			// With news on, the footer gets zero margins and a visible divider, unlike the no-news
			// footer above.
			if (!this.showSetting) {
				((FooterHolder) holder).rippleView.setVisibility(View.GONE);
				return;
			}

			((FooterHolder) holder).rippleView.setOnRippleCompleteListener(new SettingsRippleListener(this));
			((LinearLayout.LayoutParams) ((FooterHolder) holder).rippleView.getLayoutParams())
					.setMargins(0, 0, 0, 0);
			((FooterHolder) holder).divider.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Types 5 to 7 rely on showNews matching the value getItemViewType used. With news off,
		// any type other than 0 to 4, 8, 9 or 10 leaves this null.
		RecyclerView.ViewHolder holder = null;
		if (viewType == 0) {
			holder = new RippleTextHolder(this.context,
					this.inflater.inflate(LayoutRes.sidebar_top_item, parent, false));
		} else if (viewType == 1) {
			holder = new RecyclerHolder(this.context,
					this.inflater.inflate(LayoutRes.sidebar_tools_item, parent, false), this.tools.size());
		} else if (viewType == 9) {
			holder = new NativeAdHolder(this.inflater.inflate(LayoutRes.sidebar_native_ad_item, parent, false),
					this.adContainer);
		} else if (viewType == 10) {
			holder = new BannerAdHolder(this.inflater.inflate(LayoutRes.sidebar_banner_ad_item, parent, false),
					this.adContainer);
		} else if (viewType == 2) {
			holder = new CleanupHolder(this.context,
					this.inflater.inflate(LayoutRes.sidebar_memory_clean_item, parent, false));
		} else if (viewType == 3) {
			holder = new BatteryManageHolder(this.context,
					this.inflater.inflate(LayoutRes.sidebar_battery_item, parent, false));
		} else if (viewType == 4) {
			holder = new StorageManageHolder(this.context,
					this.inflater.inflate(LayoutRes.sidebar_storage_item, parent, false));
		} else if (this.showNews) {
			if (viewType == 5) {
				holder = new IconTextHolder(this.context,
						this.inflater.inflate(LayoutRes.sidebar_news_header_item, parent, false));
			} else if (viewType == 6) {
				holder = new ThreeTextHolder(this.context,
						this.inflater.inflate(LayoutRes.sidebar_news_item, parent, false));
			} else if (viewType == 8) {
				holder = new FooterHolder(this.context,
						this.inflater.inflate(LayoutRes.sidebar_footer_item, parent, false));
			} else {
				holder = new RippleHolder(this.context,
						this.inflater.inflate(LayoutRes.sidebar_more_news_item, parent, false));
			}
		} else if (viewType == 8) {
			holder = new FooterHolder(this.context,
					this.inflater.inflate(LayoutRes.sidebar_footer_item, parent, false));
		}

		return holder;
	}
}
