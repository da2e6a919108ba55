/*
 * Runs an in-launcher theme store. It fetches the user's server-recorded theme list, then a JSON
 * page of theme metadata, then asks the billing client which of those products exist and which are
 * owned, and lays out one card per product in the content layout. The steps run init, firstLoad,
 * ListUserPurchasedThemesTask, ListThemesTask and getShopItems, each started from the previous
 * step's callback. Cards offer Buy, Install, Update or Apply: buying goes through the billing flow
 * and the Purchases listener, and installing goes through DownloadFileTask, which fetches and
 * unzips a theme archive under the app's themes folder. Static themeDataMap and maxPages hold the
 * current page's metadata and page count, shared between the tasks and the cards.
 */
package launcher95.fvsoft.com.launcher95;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.common.collect.ImmutableList;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LauncherBilling
{
	/**
	 * Page count read from the "pages" entry of the last loaded theme JSON.
	 */
	public static int maxPages;
	/**
	 * Metadata for the current page, keyed by billing product ID (the theme name with the
	 * "launcher95.theme." prefix); each ListThemesTask replaces it, and getShopItems and the card
	 * builder read it.
	 */
	private static Map<String, ThemeData> themeDataMap;
	private BillingClient mBillingClient;
	/**
	 * 1-based page number; load() puts it into the JSON file name, so page 2 fetches themes2.json.
	 */
	private int page;
	private TextView label;
	private HomeActivity homeActivity;
	private Map<String, Integer> installedThemes;
	private ScrollView scrollView;
	/**
	 * Single purchase listener given to the billing client; each Buy tap points it at that card's
	 * button and theme name before the flow is launched.
	 */
	private Purchases purchaseListener;
	/**
	 * One enlarged preview view, reused by every card's thumbnail.
	 */
	private ImageView ivLarge;
	/**
	 * Product IDs the billing client reports as owned, without duplicates; it stays null until the
	 * owned-purchases query answers, and Purchases ignores updates until then.
	 */
	private List<String> purchases;
	/**
	 * Theme names, without prefix, that the server has on record for the user's mail;
	 * ListUserPurchasedThemesTask fills it once.
	 */
	private List<String> purchasedThemes;
	
	/**
	 * Holds one theme's picture file name, title and version number as read from the theme JSON.
	 */
	private static class ThemeData
	{
		private String image;
		private String title;
		private int version;
		
		public ThemeData(String image, String title, int version)
		{
			this.image = image;
			this.title = title;
			this.version = version;
		}
		
		public String getImage()
		{
			return image;
		}
		
		public String getTitle()
		{
			return title;
		}
		
		public int getVersion()
		{
			return version;
		}
	}

	/**
	 * Layout that receives the status label and the theme cards; getShopItems sets its height to
	 * fit the cards.
	 */
	RelativeLayout content;
	
	/**
	 * Starts on page 1 with an empty server list; init must run before any loading, because it
	 * creates the label every task writes to.
	 */
	public LauncherBilling(HomeActivity homeActivity, RelativeLayout content, ScrollView scrollView)
	{
		this.homeActivity = homeActivity;
		this.content = content;
		ivLarge = new ImageView(homeActivity);
		this.scrollView = scrollView;
		this.page = 1;
		this.purchasedThemes = new ArrayList<>();
	}
	
	/**
	 * Fetches a thumbnail off the UI thread and, once it is shown, makes it open the shared
	 * enlarged preview on tap. Weak references let the activity and views be collected while the
	 * download runs.
	 */
	private static class DownloadImageTask extends AsyncTask<String, Void, Bitmap>
	{
		private WeakReference<ImageView> bmImageRef;
		private WeakReference<ImageView> ivLargeRef;
		private WeakReference<HomeActivity> homeActivityRef;

		public DownloadImageTask(ImageView bmImage, ImageView ivLarge, HomeActivity homeActivity)
		{
			this.bmImageRef = new WeakReference<>(bmImage);
			this.ivLargeRef = new WeakReference<>(ivLarge);
			this.homeActivityRef = new WeakReference<>(homeActivity);
		}

		@Override
		protected Bitmap doInBackground(String... urls)
		{
			String urldisplay = urls[0];
			Bitmap bmp = null;
			try
			{
				InputStream in = new URL(urldisplay).openStream();
				BitmapFactory.Options options = new BitmapFactory.Options();
				// RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha, halving thumbnail
				// memory.
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				bmp = BitmapFactory.decodeStream(in, null, options);
			}
			catch (Exception e)
			{
				// Any failure, including a bad URL, leaves bmp null, so the thumbnail is set to no
				// image.
				e.printStackTrace();
			}
			return bmp;
		}

		@Override
		protected void onPostExecute(final Bitmap result)
		{
			ImageView bmImage = bmImageRef.get();
			// Binding is skipped if the card image, the preview or the activity is gone, or if the
			// activity is finishing.
			if (bmImage == null)
			{
				return;
			}
			ImageView ivLarge = ivLargeRef.get();
			if (ivLarge == null)
			{
				return;
			}
			HomeActivity homeActivity = homeActivityRef.get();
			if (homeActivity == null || homeActivity.isFinishing())
			{
				return;
			}
			bmImage.setImageBitmap(result);
			bmImage.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (HomeActivity.ORIENTATION == Configuration.ORIENTATION_PORTRAIT)
					{
						// The shared preview may still be attached from an earlier tap, and a view
						// can have only one parent, so it is removed before being added again.
						homeActivity.mainScreen.removeView(ivLarge);
						homeActivity.mainScreen.addView(ivLarge, new RelativeLayout.LayoutParams(HelperUtil.getMe().dpToPx(300), HelperUtil.getMe().dpToPx(600)));
						ivLarge.setImageBitmap(result);
						ivLarge.setAlpha(0f);
						// Centres the 300x600 dp preview: the left edge is half the screen width
						// minus 150 dp, and the top is half the height minus 300 dp.
						ivLarge.setX(HelperUtil.getMe().getDimensionsX() / 2 - HelperUtil.getMe().dpToPx(150));
						ivLarge.setY(HelperUtil.getMe().getDimensionsY() / 2 - HelperUtil.getMe().dpToPx(300));
					}
					else
					{
						homeActivity.mainScreen.removeView(ivLarge);
						// The landscape preview fills the screen height, with a width of half that
						// height; on a 1920x1080 screen it is 540x1080, placed at x = 960 - 270 =
						// 690.
						homeActivity.mainScreen.addView(ivLarge, new RelativeLayout.LayoutParams(HelperUtil.getMe().getDimensionsY() / 2, HelperUtil.getMe().getDimensionsY()));
						ivLarge.setImageBitmap(result);
						ivLarge.setAlpha(0f);
						ivLarge.setX(HelperUtil.getMe().getDimensionsX() / 2 - HelperUtil.getMe().getDimensionsY() / 4);
						ivLarge.setY(0);
					}
					// The preview starts transparent and fades in over 500 ms; a tap on it fades
					// it out and detaches it only when the fade ends.
					ivLarge.animate().alpha(1f).setDuration(500);
					ivLarge.setOnClickListener(new View.OnClickListener() 
					{
						@Override
						public void onClick(View v)
						{
							ivLarge.animate().alpha(0f).setDuration(500).withEndAction(new Runnable() 
							{
								@Override
								public void run() 
								{
									homeActivity.mainScreen.removeView(ivLarge);
								}
							});
						}
					});
				}
			});
		}
	}
	
	/**
	 * Downloads the comma-separated list of themes the server records for the user, adds them to
	 * purchasedThemes, then starts loading the first theme page.
	 */
	private static class ListUserPurchasedThemesTask extends AsyncTask<String, Void, String>
	{
		private WeakReference<HomeActivity> homeActivityRef;
		private WeakReference<TextView> labelRef;
		private WeakReference<LauncherBilling> thisRef;
		private WeakReference<List<String>> purchasedThemesRef;

		public ListUserPurchasedThemesTask(HomeActivity homeActivity, TextView label, LauncherBilling theClass, List<String> purchasedThemes)
		{
			this.homeActivityRef = new WeakReference<>(homeActivity);
			this.labelRef = new WeakReference<>(label);
			this.thisRef = new WeakReference<>(theClass);
			this.purchasedThemesRef = new WeakReference<>(purchasedThemes);
		}

		@Override
		protected String doInBackground(String... strURLs)
		{
			String response = "";
			try
			{
				// The whole body is read only on HTTP 200, with lines joined without separators;
				// any other status returns the empty string.
				HttpsURLConnection urlConnection = (HttpsURLConnection) new URL(strURLs[0]).openConnection();
				urlConnection.setRequestMethod("GET");
				urlConnection.setRequestProperty("User-Agent", "Mozilla/4.0");
				if (urlConnection.getResponseCode() == 200)
				{
					BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
					StringBuffer buffer = new StringBuffer();
					String line = "";
					while ((line = reader.readLine()) != null)
					{
						buffer.append(line);
					}
					reader.close();
					response = buffer.toString();
					return response;
				}
			}
			catch(MalformedURLException e)
			{
				e.printStackTrace();
			}
			catch(IOException e)
			{
				// On an I/O failure the label shows the no-internet text, posted to the UI thread
				// because this runs in the background; if the activity or label is gone the result
				// is "ERROR".
				HomeActivity homeActivity = homeActivityRef.get();
				if (homeActivity == null || homeActivity.isFinishing())
				{
					return "ERROR";
				}
				TextView label = labelRef.get();
				if (label == null)
				{
					return "ERROR";
				}
				// Internet not OK. Do something about it!
				homeActivity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						label.setText(homeActivity.getString(R.string.noInternet));
					}
				});
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result)
		{
			// "EMPTY" marks a user with no stored themes; anything else is split on commas, so
			// "retro,neon" adds two names.
			if (!result.equals("EMPTY"))
			{
				purchasedThemesRef.get().addAll(Arrays.asList(result.split(",")));
				Log.i("L95","Purchased themes: " + purchasedThemesRef.get());
			}
			else
			{
				Log.i("L95","No user themes in DB");
			}
			// Page 1 of the theme metadata is requested whatever the server answered, so the store
			// also loads for users with no record.
			new ListThemesTask(homeActivityRef.get(), labelRef.get(), thisRef.get()).execute("https://www.theme-store.example/launcher95/themes1.json");
		}
	}
	
	/**
	 * Sends the request that adds a bought theme to the user's server record; the class defines no
	 * onPostExecute, and a failure only changes the label text.
	 */
	private static class UpdateUserPurchasedThemesTask extends AsyncTask<String, Void, String>
	{
		private WeakReference<TextView> labelRef;
		private WeakReference<HomeActivity> homeActivityRef;

		public UpdateUserPurchasedThemesTask(HomeActivity homeActivity, TextView label)
		{
			this.labelRef = new WeakReference<>(label);
			this.homeActivityRef = new WeakReference<>(homeActivity);
		}

		@Override
		protected String doInBackground(String... strURLs)
		{
			String response = "";
			try
			{
				HttpsURLConnection urlConnection = (HttpsURLConnection) new URL(strURLs[0]).openConnection();
				urlConnection.setRequestMethod("GET");
				urlConnection.setRequestProperty("User-Agent", "Mozilla/4.0");
				if (urlConnection.getResponseCode() == 200)
				{
					BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
					StringBuffer buffer = new StringBuffer();
					String line = "";
					while ((line = reader.readLine()) != null)
					{
						buffer.append(line);
					}
					reader.close();
					response = buffer.toString();
					return response;
				}
			}
			catch(MalformedURLException e)
			{
				e.printStackTrace();
			}
			catch(IOException e)
			{
				HomeActivity homeActivity = homeActivityRef.get();
				if (homeActivity == null || homeActivity.isFinishing())
				{
					return "ERROR";
				}
				TextView label = labelRef.get();
				if (label == null)
				{
					return "ERROR";
				}
				// Internet not OK. Do something about it!
				homeActivity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						label.setText(homeActivity.getString(R.string.noInternet));
					}
				});
			}
			return response;
		}
	}
	
	/**
	 * Downloads one page of theme metadata JSON, fills themeDataMap and then starts the billing
	 * queries.
	 */
	private static class ListThemesTask extends AsyncTask<String, Void, String>
	{
		private WeakReference<HomeActivity> homeActivityRef;
		private WeakReference<TextView> labelRef;
		private WeakReference<LauncherBilling> billingRef;

		public ListThemesTask(HomeActivity homeActivity, TextView label, LauncherBilling billing)
		{
			this.homeActivityRef = new WeakReference<>(homeActivity);
			this.labelRef = new WeakReference<>(label);
			this.billingRef = new WeakReference<>(billing);
		}

		@Override
		protected String doInBackground(final String... strURLs)
		{
			String response = "";
			try
			{
				HttpsURLConnection urlConnection = (HttpsURLConnection) new URL(strURLs[0]).openConnection();
				urlConnection.setRequestMethod("GET");
				urlConnection.setRequestProperty("User-Agent", "Mozilla/4.0");
				if (urlConnection.getResponseCode() == 200)
				{
					BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
					StringBuffer buffer = new StringBuffer();
					String line = "";
					while ((line = reader.readLine()) != null)
					{
						buffer.append(line);
					}
					reader.close();
					response = buffer.toString();
					return response;
				}
			}
			catch(MalformedURLException e)
			{
				e.printStackTrace();
			}
			catch(IOException e)
			{
				HomeActivity homeActivity = homeActivityRef.get();
				if (homeActivity == null || homeActivity.isFinishing())
				{
					return "ERROR";
				}
				TextView label = labelRef.get();
				if (label == null)
				{
					return "ERROR";
				}
				// Internet not OK. Do something about it!
				homeActivity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						label.setText(homeActivity.getString(R.string.noInternet));
					}
				});
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result)
		{
			try
			{
				// An empty or "ERROR" result is not valid JSON, so it goes to the JSONException
				// handler and no billing query starts.
				JSONObject json = new JSONObject(result);
				JSONArray array = json.names();
				// A fresh map for each page, so themes from the previously viewed page are not
				// queried as products again.
				themeDataMap = new HashMap<>();
				for(int i = 0; i < array.length(); i++)
				{
					// The first entry holds the page count, the rest are themes
					if (i == 0)
					{
						maxPages = json.getInt("pages");
						Log.i("L95","Theme pages: " + maxPages);
					}
					else
					{
						String themeName = (String) array.get(i);
						JSONObject jsonObject = (JSONObject) json.get(themeName);
						// Keys get the "launcher95.theme." prefix so they match billing product
						// IDs; theme "retro" becomes "launcher95.theme.retro". The cast expects an
						// integer JSON value for version.
						themeDataMap.put("launcher95.theme." + themeName, new ThemeData
						(
							(String) jsonObject.get("picture"),
							(String) jsonObject.get("title"),
							(Integer) jsonObject.get("version")
						));
					}
				}

				LauncherBilling billing = billingRef.get();
				if (billing == null)
				{
					return;
				}
				// Billing queries start only after the map is complete, because getShopItems
				// builds its product list from it.
				billing.getShopItems();
			}
			catch(JSONException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Removes the label and all cards from the content layout.
	 */
	public void clear()
	{
		content.removeAllViews();
	}
	
	/**
	 * Sends the stored user mail preference as the query parameter, or an empty string if none is
	 * set.
	 */
	private void firstLoad()
	{
		String url = "https://www.theme-store.example/launcher95/theme_load.php?mail=" + homeActivity.getPreferences(Context.MODE_PRIVATE).getString("USER_MAIL", "");
		new ListUserPurchasedThemesTask(homeActivity, label, this, purchasedThemes).execute(url);
	}
	
	public int getPage()
	{
		return page;
	}
	
	/**
	 * Creates the status label before firstLoad, because every task in the chain writes to it.
	 * installedThemes maps a theme name to its installed version and decides between Update and
	 * Apply on the cards.
	 */
	public void init(Map<String, Integer> installedThemes)
	{
		this.label = new TextView(homeActivity.getApplicationContext());
		label.setText(homeActivity.getResources().getString(R.string.loading));
		label.setX(HelperUtil.getMe().dpToPx(3));
		label.setY(HelperUtil.getMe().dpToPx(3));
		HelperUtil.getMe().styleText(label, "folderitemsfont.txt");
		content.addView(label, new RelativeLayout.LayoutParams(HelperUtil.getMe().dpToPx(200), HelperUtil.getMe().dpToPx(100)));
		this.installedThemes = installedThemes;
		firstLoad();
	}
	
	/**
	 * Loads the metadata for the current page, without the server purchase lookup that firstLoad
	 * performs.
	 */
	public void load()
	{
		new ListThemesTask(homeActivity, label, this).execute("https://www.theme-store.example/launcher95/themes" + page + ".json");
	}
	
	/**
	 * Deletes each direct child of the theme folder, then the folder itself, which File.delete
	 * removes only once it is empty.
	 */
	private void deleteIfRefunded(String productId)
	{
		File themeDir = new File(homeActivity.getFilesDir() + "/themes/" + productId);
		for (File file : themeDir.listFiles())
		{
			file.delete();
		}
		themeDir.delete();
	}
	
	/**
	 * Builds a new billing client with a new Purchases listener. On successful setup it runs two
	 * queries in order: owned in-app purchases first, so purchases is filled, then product details
	 * for every themeDataMap key, so each card knows whether it is owned.
	 */
	private void getShopItems()
	{
		purchaseListener = new Purchases();
		mBillingClient = BillingClient.newBuilder(homeActivity.getApplicationContext()).enablePendingPurchases().setListener(purchaseListener).build();
		mBillingClient.startConnection(new BillingClientStateListener()
		{
			@Override
			public void onBillingSetupFinished(BillingResult billingResult)
			{
				if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
				{
					ImmutableList<QueryProductDetailsParams.Product> productList;
					// One builder is reused; each build() takes the current ID, so every list
					// entry gets its own product ID.
					final QueryProductDetailsParams.Product.Builder builder = QueryProductDetailsParams.Product.newBuilder();
					List<QueryProductDetailsParams.Product> list = new ArrayList<>();

					for (String key : themeDataMap.keySet())
					{
						Log.i("L95","themeDataMap entry: " + key);
						list.add(builder.setProductId(key).setProductType(BillingClient.ProductType.INAPP).build());
					}
					productList = ImmutableList.copyOf(list);
					Log.i("L95","ProductList.size(): " + productList.size());
					QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(productList).build();

					mBillingClient.queryPurchasesAsync(
						QueryPurchasesParams.newBuilder()
							.setProductType(BillingClient.ProductType.INAPP)
							.build(), new PurchasesResponseListener()
					{
						@Override
						public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list)
						{
							// Collects owned product IDs without duplicates, across purchases that
							// may each carry several products.
							purchases = new ArrayList<>();
							for(Purchase purchase : list)
							{
								for(String sku : purchase.getProducts())
								{
									if (!purchases.contains(sku))
									{
										purchases.add(sku);
									}
								}
							}

							mBillingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener()
							{
								@Override
								public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list)
								{
									// Cards are built only for the product details that come back,
									// not for every JSON entry.
									if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
									{
										if (!list.isEmpty())
										{
											// The loading label is hidden when products arrive, or
											// replaced by the no-themes text when the list is
											// empty.
											label.setVisibility(View.INVISIBLE);
										}
										if (list.isEmpty())
										{
											label.setText(homeActivity.getString(R.string.noThemesFound));
										}
										final List<ThemeObject> objects = new ArrayList<>();
										int counter = 0;
										for (final ProductDetails details : list)
										{
											String themeKey = details.getProductId();
											details.getName();
											// The price comes from the one-time purchase offer,
											// matching the INAPP product type that was queried.
											String price = details.getOneTimePurchaseOfferDetails().getFormattedPrice();
											// themeDataMap uses the same prefixed ID, while the
											// card gets the bare name: "launcher95.theme.retro"
											// becomes "retro".
											ThemeData themeData = themeDataMap.get(themeKey);
											boolean purchased = purchases.contains(themeKey);
											String finalThemeName = themeKey.replace("launcher95.theme.", "");
											ThemeObject toAdd = new ThemeObject(details, homeActivity.getApplicationContext(), finalThemeName, themeData.getTitle(), themeData.getImage(), price, themeData.getVersion(), purchased);
											toAdd.setX(HelperUtil.getMe().dpToPx(10));
											// Cards stack 220 dp apart, so the third card (counter
											// 2) sits at 440 dp.
											toAdd.setY(HelperUtil.getMe().dpToPx(counter * 220));
											counter++;
											objects.add(toAdd);
										}

										final int finalCounter = counter;
										// Views are attached on the UI thread; with three cards
										// the content is resized to 660 dp high and scrolled back
										// to the top.
										homeActivity.runOnUiThread(new Runnable()
										{
											@Override
											public void run()
											{
												for (ThemeObject object : objects)
												{
													content.addView(object);
												}
												FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, HelperUtil.getMe().dpToPx(finalCounter * 220));
												content.setLayoutParams(params);
												if (scrollView != null)
												{
													scrollView.setScrollY(0);
												}
											}
										});
									}
								}
							});
						}
					});
				}
				else
				{
					// If billing setup fails, the label shows the store-unavailable text and no
					// cards are built.
					label.setText(homeActivity.getString(R.string.themeStoreUnavailable));
				}
			}

			@Override
			public void onBillingServiceDisconnected()
			{
				System.out.println("Disconnected");
			}
		});
	}
	
	public void setPage(int page)
	{
		this.page = page;
	}
	
	/**
	 * One 250x200 dp store card with a thumbnail, title, price and an action button. The button's
	 * current text selects its action: Buy launches billing, Install or Update downloads the
	 * archive, and Apply switches the theme.
	 */
	private class ThemeObject extends RelativeLayout
	{
		ImageView image;
		private TextView name;
		private TextView price;
		LauncherButton installButton;

		public ThemeObject(final ProductDetails productDetails, Context context, final String themeName, String title, String picture, final String themePrice, int version, boolean purchased)
		{
			super(context);
			
			// The card background is the active theme's background.png, tinted by multiplying with
			// the theme filter colour.
			setBackground(HelperUtil.getMe().createDrawableFromPath(getContext().getFilesDir() + "/themes/" + HomeActivity.THEME + "/background.png"));
			getBackground().setColorFilter(HomeActivity.theme_filter_color, PorterDuff.Mode.MULTIPLY);

			RelativeLayout.LayoutParams rlParam = new RelativeLayout.LayoutParams(HelperUtil.getMe().dpToPx(250), HelperUtil.getMe().dpToPx(200));
			RelativeLayout.LayoutParams rlParamImage = new RelativeLayout.LayoutParams(HelperUtil.getMe().dpToPx(100), HelperUtil.getMe().dpToPx(200));
			RelativeLayout.LayoutParams rlParamText = new RelativeLayout.LayoutParams(HelperUtil.getMe().dpToPx(100), ViewGroup.LayoutParams.WRAP_CONTENT);

			setLayoutParams(rlParam);

			image = new ImageView(getContext());
			image.setX(HelperUtil.getMe().dpToPx(10));
			name = new TextView(getContext());
			name.setText(title);
			name.setX(HelperUtil.getMe().dpToPx(120));
			name.setY(HelperUtil.getMe().dpToPx(10));
			
			price = new TextView(getContext());
			price.setText(themePrice);
			price.setX(HelperUtil.getMe().dpToPx(120));
			price.setY(HelperUtil.getMe().dpToPx(120));
			
			HelperUtil.getMe().styleText(name, "menufont.txt");
			HelperUtil.getMe().styleText(price, "menufont.txt");
			
			// Themes recorded for the user on the server count as purchased
			if (purchasedThemes.contains(themeName))
			{
				Log.i("L95",themeName + " is in theme-store.example themes DB!");
				purchased = true;
			}
			// Owned themes start on Install. The callback checks the button text on each tap, so
			// the same button acts as Apply after DownloadFileTask changes its text.
			if (purchased)
			{
				installButton = new LauncherButton(context, getResources().getString(R.string.install));
				installButton.setCallback(new Runnable()
				{
					@Override
					public void run()
					{
						if (installButton.getText().equals(getResources().getString(R.string.install)) || installButton.getText().equals(getResources().getString(R.string.update)))
						{
							installButton.setEnabled(false);
							// The button is disabled while downloading, so a second tap cannot
							// start another download.
							installButton.setText("...");
							new DownloadFileTask(themeName + ".zip", installButton, homeActivity).execute("https://www.theme-store.example/launcher95/themes/" + themeName + ".zip");
						}
						if (installButton.getText().equals(getContext().getString(R.string.apply)))
						{
							// The second argument is false when the card's theme is already the
							// active one and true otherwise.
							if (themeName.equals(HomeActivity.THEME))
							{
								HelperUtil.getMe().switchThemeAndWallpaper(themeName, false);
							}
							else
							{
								HelperUtil.getMe().switchThemeAndWallpaper(themeName, true);
							}
						}
					}
				});
			}
			else
			{
				installButton = new LauncherButton(context, getContext().getString(R.string.buy));
				installButton.setCallback(new Runnable()
				{
					@Override
					public void run()
					{
						// Points the shared listener at this card before launching, so the
						// purchase result updates this button and records this theme; a later Buy
						// tap on another card retargets it.
						purchaseListener.setButton(installButton);
						purchaseListener.setThemeName(themeName);
						ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = ImmutableList.of(
							BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build()
						);

						BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).build();

						BillingResult billingResult = mBillingClient.launchBillingFlow(homeActivity, billingFlowParams);
						System.out.println(billingResult.getResponseCode());
					}
				});
			}
			installButton.setX(HelperUtil.getMe().dpToPx(120));
			installButton.setY(HelperUtil.getMe().dpToPx(80));

			// The thumbnail loads asynchronously; the image view is added to the card now and
			// filled in when the download finishes.
			new DownloadImageTask(image, ivLarge, homeActivity).execute("https://theme-store.example/launcher95/themes/" + picture);
			addView(image, rlParamImage);
			addView(name, rlParamText);
			
			// For an installed theme the button text changes: an installed version below the JSON
			// version gives Update, otherwise Apply; for example, installed 2 and offered 3 gives
			// Update.
			if (installedThemes.keySet().contains(themeName))
			{
				if (installedThemes.get(themeName).intValue() < version)
				{
					installButton.setText(homeActivity.getResources().getString(R.string.update));
				}
				else
				{
					installButton.setText(homeActivity.getResources().getString(R.string.apply));
				}
			}
			addView(installButton);
			addView(price);
		}
	}
	
	/**
	 * Receives the results of billing flows launched from cards. It acts only on OK results, and
	 * only after purchases has been filled, and it applies them to the theme and button set by the
	 * last Buy tap.
	 */
	private class Purchases implements PurchasesUpdatedListener 
	{
		LauncherButton button;
		String themeName;
		
		@Override
		public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list)
		{
			if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null && list != null) 
			{
				for (Purchase purchase : list)
				{
					for (String sku : purchase.getSkus())
					{
						Log.i("L95","Sku: " + sku);
					}
					Log.i("L95",purchase.getPurchaseToken() + ": " + purchase.getPurchaseState());
					// State 1 is Purchase.PurchaseState.PURCHASED; purchases in any other state
					// are only logged.
					if (purchase.getPurchaseState() == 1)
					{
						AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
							.setPurchaseToken(purchase.getPurchaseToken())
							.build();

						// Acknowledgement is requested at once, and its result is only logged by
						// Acknowledge.
						mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, new Acknowledge());
						Log.i("L95",themeName + " PURCHASED!");
						String mail = homeActivity.getPreferences(Context.MODE_PRIVATE).getString("USER_MAIL", "");
						// The server record is updated only when a mail is stored and the theme
						// name is known and non-empty.
						if (!mail.isEmpty() && themeName != null && !themeName.isEmpty())
						{
							Log.i("L95","Updating theme-store.example themes DB: " + mail + " -> " + themeName);
							String url = "https://www.theme-store.example/launcher95/theme_save.php?mail=" + mail + "&themes=" + themeName;
							new UpdateUserPurchasedThemesTask(homeActivity, label).execute(url);
						}
						else
						{
							Log.i("L95","Cannot updating theme-store.example themes DB: no usermail?");
						}
						// Turns the bought card's Buy button into Install, with the same download
						// and apply behaviour an owned card has.
						if (button != null)
						{
							button.setText(homeActivity.getResources().getString(R.string.install));
							button.setCallback(new Runnable() 
							{
								@Override
								public void run() 
								{
									if (button.getText().equals(homeActivity.getResources().getString(R.string.install)) || button.getText().equals(homeActivity.getResources().getString(R.string.update)))
									{
										button.setEnabled(false);
										button.setText("...");
										new DownloadFileTask(themeName + ".zip", button, homeActivity).execute("https://www.theme-store.example/launcher95/themes/" + themeName + ".zip");
									}
									if (button.getText().equals(homeActivity.getResources().getString(R.string.apply)))
									{
										if (themeName.equals(HomeActivity.THEME))
										{
											HelperUtil.getMe().switchThemeAndWallpaper(themeName, false);
										}
										else
										{
											HelperUtil.getMe().switchThemeAndWallpaper(themeName, true);
										}
									}
								}
							});
						}
					}
				}
			} 
		}
		
		public void setButton(LauncherButton button)
		{
			this.button = button;
		}
		
		public void setThemeName(String themeName)
		{
			this.themeName = themeName;
		}
	}
	
	private class Acknowledge implements AcknowledgePurchaseResponseListener
	{
		@Override
		public void onAcknowledgePurchaseResponse(BillingResult billingResult)
		{
			Log.i("L95","onAcknowledgePurchaseResponse: " + billingResult.getResponseCode());
		}
	}
	
	/**
	 * Downloads a theme archive into the themes folder, then unzips it there and updates the
	 * card's button.
	 */
	private static class DownloadFileTask extends AsyncTask<String, String, String> 
	{   
		String filename;
		private WeakReference<LauncherButton> buttonRef;
		private WeakReference<HomeActivity> homeActivityRef;
		
		DownloadFileTask(String filename, LauncherButton button, HomeActivity homeActivity)
		{
			this.filename = filename;
			this.buttonRef = new WeakReference<>(button);
			this.homeActivityRef = new WeakReference<>(homeActivity);
		}

		@Override
		protected String doInBackground(String... f_url)
		{
			int count;
			try
			{
				URL url = new URL(f_url[0]);
				URLConnection conection = url.openConnection();
				conection.connect();
				// The content length sets the progress percent: with 2048 bytes, the first
				// 1024-byte read reports 50.
				int lenghtOfFile = conection.getContentLength();
				InputStream input = new BufferedInputStream(url.openStream(), 8192);
				HomeActivity homeActivity = homeActivityRef.get();
				if (homeActivity == null || homeActivity.isFinishing())
				{
					return null;
				}
				// The archive is written into the themes folder under the app's files directory,
				// named after the theme plus ".zip".
				OutputStream output = new FileOutputStream(homeActivity.getFilesDir() + "/themes/" + filename);
				byte data[] = new byte[1024];
				long total = 0;
				while ((count = input.read(data)) != -1) 
				{
					total += count;
					publishProgress(""+(int)((total*100)/lenghtOfFile));
					output.write(data, 0, count);
				}
				output.flush();
				output.close();
				input.close();
			}
			catch (Exception e)
			{
				// Any failure is only printed; onPostExecute then decides what to do by whether
				// the archive file exists.
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String file_url)
		{
			HomeActivity homeActivity = homeActivityRef.get();
			if (homeActivity == null || homeActivity.isFinishing())
			{
				return;
			}
			LauncherButton button = buttonRef.get();
			File toUnzip = new File(homeActivity.getApplicationContext().getFilesDir() + "/themes/" + filename);
			// An existing archive is unzipped into the themes folder; on success the button
			// becomes Apply and the archive is deleted. A missing archive puts the button back to
			// Install.
			if (toUnzip.exists())
			{
				if (HelperUtil.getMe().unzip(homeActivity.getApplicationContext().getFilesDir() + "/themes/", filename))
				{
					Toast.makeText(homeActivity.getApplicationContext(), homeActivity.getString(R.string.themeInstalled), Toast.LENGTH_LONG).show();
					if (button != null)
					{
						button.setEnabled(true);
						button.setText(homeActivity.getResources().getString(R.string.apply));
					}
					toUnzip.delete();
					// If the installed theme is the active one, switchTheme is called for it again
					// after unzipping.
					if (filename.replace(".zip","").equals(HomeActivity.THEME))
					{
						HelperUtil.getMe().switchTheme(HomeActivity.THEME);
					}
				}
			}
			else
			{
				if (button != null)
				{
					button.setEnabled(true);
					button.setText(homeActivity.getResources().getString(R.string.install));
				}
			}
		}
	}
}
