/*
 * Lets the user choose the player's background from a grid of bundled skins or from a picture of
 * their own, and saves the choice as preferences. loadThemes builds the grid list in a fixed
 * order: an add-photo tile at position 0, the five bundled skins at positions 1 to 5 and, when a
 * custom picture was stored as Base64, that picture at position 6. Tapping a skin tile paints the
 * screen, moves the highlight border and writes the background and action-bar names; tapping tile
 * 0 opens a dialog that starts the camera or a gallery chooser. onActivityResult passes the
 * returned picture to saveCapturedImage or saveGalleryImage, which encode it, put it in slot 6,
 * refresh the adapter and save it as the "skin_6" background. The drawables list,
 * base64ImageString and the adapter are shared by all these paths, so loadThemes must run first,
 * which onCreate ensures.
 */
package mp3player.music.audioplayer.player;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import billy.bambhaniya.vbbambhaniya.R;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mp3player.music.audioplayer.player.adapter.ThemeGridAdapter;
import mp3player.music.audioplayer.player.utils.PlayerUtils;

public class ChangeThemeActivity extends Activity
{
    /**
     * Request code for the camera intent. onActivityResult compares the returned code with this
     * one and with CODE_FOR_GALLERY to pick a handler, so the two values must differ.
     */
    private int CODE_FOR_CAMERA = 0;
    private int CODE_FOR_GALLERY = 1;

    private Context context;
    private List<Drawable> drawables = null;
    private List<Boolean> selectedImages = null;
    private ThemeGridAdapter themeGridAdapter = null;
    private RelativeLayout relativeLayout;
    private String base64ImageString = null;
    private Bitmap bitmap = null;
    private String background = null;
    private String abBackground = null;
    /**
     * Preference names indexed by grid position, so tapping tile 3 saves "skin_3". Entry 0 sits at
     * the add-photo position, which the tap handler never reaches with these arrays, because
     * position 0 opens the picker dialog instead.
     */
    private final String[] backgrounds = new String[] {
            "skin_0",
            "skin_1",
            "skin_2",
            "skin_3",
            "skin_4",
            "skin_5"
    };
    /**
     * Parallel to backgrounds: the same index gives the action-bar name saved with it. Positions 0
     * and 1 both give action_bar_skin1, which is also the name a custom picture is saved with.
     */
    private final String[] abBackgrounds = new String[] {
            "action_bar_skin1",
            "action_bar_skin1",
            "action_bar_skin2",
            "action_bar_skin3",
            "action_bar_skin4",
            "action_bar_skin5"
    };
    /**
     * Bitmap decoded from the stored Base64 picture, or null when none is stored; it is passed to
     * the adapter along with the drawables.
     */
    private Bitmap customBMP = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_theme);

        loadThemes();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    /**
     * Builds the tile list and selection flags, restores the saved background on screen, wires the
     * tile taps and finally loads the ad.
     */
    private void loadThemes()
    {
        PlayerUtils.recordRateAttempt(true);
        context = getApplicationContext();

        drawables = new ArrayList<Drawable>();
        selectedImages = new ArrayList<Boolean>();

        // Position 0 is the add-photo tile, not a theme, and its flag is added here before the
        // loop below.
        drawables.add(ContextCompat.getDrawable(ChangeThemeActivity.this, R.drawable.add_photo));
        selectedImages.add(false);

        drawables.add(ContextCompat.getDrawable(ChangeThemeActivity.this, R.drawable.skin_1));
        drawables.add(ContextCompat.getDrawable(ChangeThemeActivity.this, R.drawable.skin_2));
        drawables.add(ContextCompat.getDrawable(ChangeThemeActivity.this, R.drawable.skin_3));
        drawables.add(ContextCompat.getDrawable(ChangeThemeActivity.this, R.drawable.skin_4));
        drawables.add(ContextCompat.getDrawable(ChangeThemeActivity.this, R.drawable.skin_5));

        // A picture saved earlier comes back as Base64 text. It is decoded with the same DEFAULT
        // flag the save methods use to encode it, and becomes tile 6.
        base64ImageString = PlayerUtils.getBackgroundBase64(context);

        BitmapDrawable bitmapDrawable = null;
        if(base64ImageString != null)
        {
            byte[] bytes = Base64.decode(base64ImageString, Base64.DEFAULT);
            customBMP = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            bitmapDrawable = new BitmapDrawable(getResources(), customBMP);

            if(bitmapDrawable != null)
            {
                drawables.add(bitmapDrawable);
            }
        }

        String selectedBackground = PlayerUtils.getBackground(context);
        String skinName = "";
        // Marks the tile whose index matches the saved name, compared ignoring case. For example,
        // a saved "skin_3" gives true at i = 3, while a saved "skin_6" marks the custom tile only
        // when a stored picture added a seventh drawable.
        for(int i = 0;i < drawables.size();i++)
        {
            skinName = "skin_" + i;

            PlayerUtils.logTrace("Selected Image : " + skinName);

            if(selectedBackground.equalsIgnoreCase(skinName))
            {
                selectedImages.add(i, true);
            }
            else
            {
                selectedImages.add(i, false);
            }
        }

        relativeLayout  = (RelativeLayout)findViewById(R.id.theme_relativelayout);

        // "skin_6" stands for the user's own picture
        if(selectedBackground.equalsIgnoreCase("skin_6"))
        {
            // A saved "skin_6" with no stored picture to show falls back to the first bundled
            // skin.
            if(bitmapDrawable != null)
            {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                {
                    relativeLayout.setBackground(bitmapDrawable);
                }
                else
                {
                    relativeLayout.setBackgroundDrawable(bitmapDrawable);
                }
            }
            else
            {
                relativeLayout.setBackgroundResource(R.drawable.skin_1);
            }
        }
        else
        {
            // Any other saved name, such as "skin_2", is looked up at runtime as a drawable of
            // that name in this app's package.
            int resourceID = getResources().getIdentifier(selectedBackground, "drawable", getPackageName());
            relativeLayout.setBackgroundResource(resourceID);
        }

        final GridView gridView = (GridView)findViewById(R.id.grid);
        themeGridAdapter = new ThemeGridAdapter(ChangeThemeActivity.this, drawables, customBMP, selectedImages);
        gridView.setAdapter(themeGridAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                if(position == 0)
                {
                    ImageView imageView = (ImageView)view.findViewById(R.id.theme_imageview);
                    Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.button_elevation);
                    imageView.startAnimation(animation);

                    showChooseDialog();
                }
                else
                {
                    // The adapter remembers which position is highlighted, so the border can be
                    // moved from the old tile to the tapped one.
                    int oldPosition = themeGridAdapter.getSelectedPosition();
                    // Children are only the tiles in sight, counted from the first one shown.
                    View old_view = gridView.getChildAt(oldPosition - gridView.getFirstVisiblePosition());

                    // -1 means no tile is currently selected, and a tile out of sight has no view:
                    // either way there is no old border to reset here.
                    if(oldPosition != -1 && old_view != null)
                    {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                        {
                            old_view.setBackground(ContextCompat.getDrawable(context, R.drawable.imageview_border));
                        }
                        else
                        {
                            old_view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.imageview_border));
                        }
                    }

                    // Stored in the adapter so that the next tap can find this tile again through
                    // getSelectedPosition.
                    themeGridAdapter.setSelectedPosition(position);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    {
                        view.setBackground(ContextCompat.getDrawable(context, R.drawable.selected_imageview_border));
                    }
                    else
                    {
                        view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selected_imageview_border));
                    }

                    // The screen takes the tapped tile's own drawable at once, before any
                    // preference is written.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    {
                        relativeLayout.setBackground(drawables.get(position));
                    }
                    else
                    {
                        relativeLayout.setBackgroundDrawable(drawables.get(position));
                    }

                    // Positions 1 to 5 are bundled skins and map through the two name arrays.
                    // Position 6 exists only when a custom picture was added; it is saved as
                    // "skin_6" together with its Base64 text, so a later launch can decode it
                    // again.
                    if(position <= 5)
                    {
                        background = backgrounds[position];
                        abBackground = abBackgrounds[position];

                        // Both names are written before HomeActivity.applyBackground is called.
                        PlayerUtils.savePreference("background", background, context);
                        PlayerUtils.savePreference("abbackground", abBackground, context);
                        HomeActivity.applyBackground();
                    }
                    else
                    {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                        {
                            relativeLayout.setBackground(drawables.get(position));
                        }
                        else
                        {
                            relativeLayout.setBackgroundDrawable(drawables.get(position));
                        }

                        PlayerUtils.savePreference("backgroundBase64", base64ImageString, context);
                        PlayerUtils.savePreference("background", "skin_6", context);
                        PlayerUtils.savePreference("abbackground", "action_bar_skin1", context);
                        HomeActivity.applyBackground();
                    }
                }
            }
        });

        loadAds();
    }

    private void saveCapturedImage(Intent data)
    {
        // ACTION_IMAGE_CAPTURE with no output location returns a small bitmap in the "data" extra,
        // and that bitmap is the image kept here.
        Bitmap thepic = (Bitmap)data.getExtras().get("data");

        ByteArrayOutputStream stream= new ByteArrayOutputStream();
        // Encoded as JPEG at quality 90 and then as Base64 text, the form stored in preferences
        // and decoded again in loadThemes.
        thepic.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        byte[] byteArray = stream.toByteArray();

        base64ImageString = Base64.encodeToString(byteArray, Base64.DEFAULT);

        BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), thepic);

        // Index 6 is the single custom slot. With seven entries (add tile, five skins, old
        // picture), the old picture is dropped and the new one appended, so the list never grows
        // past seven; with six entries the picture is simply appended.
        if(drawables.size() > 6)
        {
            drawables.remove(6);
            drawables.add(bitmapDrawable);
        }
        else
        {
            drawables.add(bitmapDrawable);
        }

        // The adapter receives the new list and bitmap so that the grid shows the new picture
        // tile.
        themeGridAdapter.updateImages(drawables, thepic);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            relativeLayout.setBackground(bitmapDrawable);
        }
        else
        {
            relativeLayout.setBackgroundDrawable(bitmapDrawable);
        }

        // The new picture becomes the active background right away, saved as "skin_6" with the
        // first action-bar skin, the same as when the custom tile is tapped.
        PlayerUtils.savePreference("backgroundBase64", base64ImageString, context);
        PlayerUtils.savePreference("background", "skin_6", context);
        PlayerUtils.savePreference("abbackground", "action_bar_skin1", context);
        HomeActivity.applyBackground();
    }

    /**
     * Initializes the ads library, then requests a banner. The listener below shows the view only
     * once an ad loads and hides it on failure, so an empty ad area takes no space.
     */
    private void loadAds()
    {
        MobileAds.initialize(ChangeThemeActivity.this, getResources().getString(R.string.interstitial_key));

        AdRequest adRequest = new AdRequest.Builder().addTestDevice("").build();
        final AdView adView = (AdView)findViewById(R.id.ad_view);
        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener()
        {
            @Override
            public void onAdFailedToLoad(int errorCode)
            {
                // GONE, unlike INVISIBLE, also frees the layout space the view would take.
                adView.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded()
            {
                adView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void saveGalleryImage(Intent data)
    {
        // Stays null when the chooser returned no intent.
        Bitmap picBitmap = null;
        if(data != null)
        {
            try
            {
                // The chosen picture comes back as a content Uri and is read in full through the
                // content resolver.
                Uri selectedImageUri = data.getData();

                picBitmap = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), selectedImageUri);

                // Scaled to a fixed 500 by 500 pixels whatever its shape, which bounds the size of
                // the PNG and of its Base64 text.
                picBitmap = Bitmap.createScaledBitmap(picBitmap, 500, 500, false);

                ByteArrayOutputStream stream= new ByteArrayOutputStream();
                picBitmap.compress(Bitmap.CompressFormat.PNG, 50, stream);
                byte[] byteArray = stream.toByteArray();

                base64ImageString = Base64.encodeToString(byteArray, Base64.DEFAULT);
            }
            catch (IOException e)
            {
                // An unreadable picture leaves the theme as it is, as a cancelled pick does.
                e.printStackTrace();
                return;
            }
        }

        BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), picBitmap);

        // Same single-slot rule as the camera path: a previous custom picture at index 6 is
        // replaced rather than kept beside the new one.
        if(drawables.size() > 6)
        {
            drawables.remove(6);
            drawables.add(bitmapDrawable);
        }
        else
        {
            drawables.add(bitmapDrawable);
        }

        themeGridAdapter.updateImages(drawables, picBitmap);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            relativeLayout.setBackground(bitmapDrawable);
        }
        else
        {
            relativeLayout.setBackgroundDrawable(bitmapDrawable);
        }

        PlayerUtils.savePreference("backgroundBase64", base64ImageString, context);
        PlayerUtils.savePreference("background", "skin_6", context);
        PlayerUtils.savePreference("abbackground", "action_bar_skin1", context);
        HomeActivity.applyBackground();
    }

    /**
     * Shows a dialog with camera, gallery and close choices. Camera and gallery dismiss the dialog
     * first and open their picker only when PlayerUtils.checkStoragePermission returns true;
     * otherwise nothing opens.
     */
    private void showChooseDialog()
    {
        final Dialog dialog = new Dialog(ChangeThemeActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_choose_theme_dialog);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // A touch outside does not close the dialog; only the close row or one of the picker
        // choices does.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        LinearLayout cameraLinearLayout = (LinearLayout)dialog.findViewById(R.id.camera_linearlayout);
        LinearLayout galleryLinearLayout = (LinearLayout)dialog.findViewById(R.id.gallery_linearlayout);
        LinearLayout closeLinearLayout = (LinearLayout)dialog.findViewById(R.id.close_linearlayout);

        cameraLinearLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();

                if(PlayerUtils.checkStoragePermission(ChangeThemeActivity.this))
                {
                    openCamera();
                }
            }
        });

        galleryLinearLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();

                if(PlayerUtils.checkStoragePermission(ChangeThemeActivity.this))
                {
                    openGallery();
                }
            }
        });

        closeLinearLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Opens a chooser over apps that can return an image of any type, and the result comes back
     * tagged with CODE_FOR_GALLERY.
     */
    private void openGallery()
    {
        Intent openGallery = new Intent();
        openGallery.setType("image/*");
        openGallery.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(openGallery, "Select File"), CODE_FOR_GALLERY);
    }

    /**
     * The photo comes back through onActivityResult tagged with CODE_FOR_CAMERA.
     */
    private void openCamera()
    {
        Intent openCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(openCamera, CODE_FOR_CAMERA);
    }

    /**
     * Only RESULT_OK is handled, so a cancelled camera or gallery pick leaves the background and
     * tiles unchanged; the request code then selects which save method runs.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);

        if (resultCode == RESULT_OK)
        {
            if (requestCode == CODE_FOR_GALLERY)
            {
                saveGalleryImage(intent);
            }
            else if (requestCode == CODE_FOR_CAMERA)
            {
                saveCapturedImage(intent);
            }
        }
    }
}
