package inapp.viewengine;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.moengage.inapp.internal.widgets.ratingbar.MoECustomRatingBar;
import com.moengage.inapp.internal.widgets.ratingbar.MoERatingBar;

import app.inapp.ActivityTracker;
import app.inapp.ImageLoader;
import app.inapp.InAppActionExecutor;

import java.io.File;
import java.io.IOException;
import java.util.List;

import exceptions.MediaFailureException;
import exceptions.VideoFailureException;
import exceptions.ViewCreationException;

import models.BorderStyle;
import models.Container;
import models.NativeCampaign;
import models.RawSpacing;
import models.Spacing;
import models.StyleSpacing;
import models.TextContent;
import models.ViewConfig;
import models.ViewItem;
import models.Widget;

import rating.CustomRatingWidget;
import rating.RatingIcon;

import actions.RatingAction;

import actiontypes.ActionType;

import resources.ImageResources;

import types.DisplayType;
import types.Orientation;
import types.ViewItemType;
import types.WidgetType;

import styles.ButtonStyle;
import styles.CloseButtonStyle;
import styles.ContainerStyle;
import styles.ImageStyle;
import styles.RatingStyle;
import styles.TextStyle;
import styles.ViewStyle;

import core.Dimensions;
import core.SdkInstance;

import utils.JsonUtils;
import utils.LibraryUtils;

import media.MediaLoader;

import executor.TaskExecutor;

public class InAppViewEngine extends ApiManager {

    private static final String TAG = "InApp_8.2.0_ViewEngine ";

    /**
     * Id of the layout wrapping the in-app content.
     */
    private static final int TOP_CONTAINER = 12345;

    /**
     * Offset added to a container's id to get its view id.
     */
    private static final int CONTAINER_ID_OFFSET = 20000;

    /**
     * Offset added to a widget's id to get its view id.
     */
    private static final int ELEMENT_ID_OFFSET = 30000;

    private static final String IMP_GIF_LIB_MISSING = "IMP_GIF_LIB_MIS";

    private static final String IMP_IMAGE_FETCH_FAIL = "IMP_IMG_FTH_FLR";

    private static final String IMP_VIDEO_FETCH_FAIL = "IMP_VDO_FTH_FLR";

    private final SdkInstance sdkInstance;

    private final NativeCampaign campaign;

    private final MediaLoader mediaLoader;

    private final Dimensions deviceDimensions;

    private final int statusBarHeight;

    private final float density;

    private final MediaViewFactory mediaViewFactory;

    private final RatingBarFactory ratingBarFactory;

    private View containerView;

    private Dimensions primaryContainerExclude;

    private View inAppView;

    private int containerId;

    private View focusView = null;

    public InAppViewEngine(Context context, SdkInstance sdkInstance, NativeCampaign campaign, ViewConfig configuration) {
        // The parent receives the application context, as does the rating factory. The media
        // loader and media factory get the context as given.
        super(context.getApplicationContext(), campaign, configuration);
        this.sdkInstance = sdkInstance;
        this.campaign = campaign;
        this.mediaLoader = new MediaLoader(context, sdkInstance);
        this.deviceDimensions = configuration.deviceDimensions;
        this.statusBarHeight = configuration.statusBarHeight;
        // Density comes from the given context and is used throughout to turn dp values into
        // pixels.
        this.density = context.getResources().getDisplayMetrics().density;
        this.mediaViewFactory = new MediaViewFactory(context, sdkInstance, configuration, campaign, mediaLoader, density);
        this.ratingBarFactory = new RatingBarFactory(context.getApplicationContext(), sdkInstance, configuration, campaign, density);
    }

    /**
     * Human Readable message for the create campaign view.
     */
    private String campaignCreateMessage() {
        return TAG + "createInApp() : Will try to create in-app view for campaign-id: " + campaign.getCampaignId();
    }

    /**
     * Human Readable message for device dimensions.
     */
    private String deviceDimensionsMessage() {
        return TAG + "createInApp() : Device Dimensions: " + deviceDimensions + " Status Bar height: "
            + statusBarHeight;
    }

    /**
     * Human Readable message for primary container campaign dimension.
     */
    private static String primaryDimensionMessage(Dimensions dimensions) {
        return TAG + "createPrimaryContainer() : Campaign Dimension: " + dimensions;
    }

    /**
     * Human Readable message for container.
     */
    private static String containerMessage(Container container) {
        return TAG + "createContainer() : Display type of container is false. Will not create container. " + container;
    }

    /**
     * Human Readable message for widget.
     */
    private static String containerWidgetMessage(Widget widget) {
        return TAG + "createContainer() : Display type of widget is false. Will not create widget. " + widget;
    }

    /**
     * Human Readable message for container data.
     */
    private static String containerDataMessage(Container container) {
        return TAG + "createContainer() : " + container.style;
    }

    /**
     * Human Readable message for creating widget.
     */
    private static String widgetMessage(Widget widget) {
        return TAG + "createWidget() : Creating widget: " + widget;
    }

    /**
     * Human Readable message for widget exclude dimensions.
     */
    private static String widgetExcludeMessage(Dimensions toExclude) {
        return TAG + "createWidget() : toExclude: " + toExclude;
    }

    /**
     * Human Readable message for image view.
     */
    private static String imageViewMessage(Widget widget) {
        return TAG + "createImageView() : Will create this widget: " + widget;
    }

    /**
     * Human Readable message for image dimension.
     */
    private static String imageDimensionMessage(Dimensions dimensions) {
        return TAG + "createImageView() : Campaign Dimension: " + dimensions;
    }

    /**
     * Human Readable message for fullscreen dimensions.
     */
    private static String fullscreenDimensionsMessage(Dimensions dimensions) {
        return TAG + "createImageView(): fullscreen Dimensions: " + dimensions;
    }

    /**
     * Human Readable message for resizeable gif container.
     */
    private static String gifContainerMessage() {
        return TAG + "createImageView() : resizeable gif, creating container";
    }

    /**
     * Human Readable message for image dimension exclude.
     */
    private static String imageExcludeMessage(Dimensions toExclude) {
        return TAG + "createImageView() : toExclude: " + toExclude;
    }

    /**
     * Human Readable message for image margin spacing.
     */
    private static String imageMarginMessage(Spacing marginSpacing) {
        return TAG + "createImageView() : Image marginSpacing: " + marginSpacing;
    }

    /**
     * Human Readable message for image padding.
     */
    private static String imagePaddingMessage(Spacing padding) {
        return TAG + "createImageView() : Image Padding: " + padding;
    }

    /**
     * Human Readable message for image creation.
     */
    private static String imageCreationDoneMessage(Widget widget) {
        return TAG + "createImageView() : widget: " + widget + " creation completed";
    }

    /**
     * Human Readable message for image dependency.
     */
    private static String gifDependencyMissingMessage() {
        return TAG + "createImageView() : Image is of gif type, gif dependency not present";
    }

    /**
     * Human Readable message for rating bar.
     */
    private static String ratingBarMessage(Widget widget) {
        return TAG + "createRatingBar() : Will create rating widget: " + widget;
    }

    /**
     * Human Readable message for rating bar dimensions.
     */
    private static String ratingDimensionsMessage(Dimensions dimensions) {
        return TAG + "createRatingBar() : Campaign dimensions: " + dimensions;
    }

    /**
     * Human Readable message for button view.
     */
    private static String createButtonMessage(Widget widget) {
        return TAG + "createButton() : Will create button widget " + widget;
    }

    /**
     * Human Readable message for button style.
     */
    private static String buttonStyleMessage(ButtonStyle style) {
        return TAG + "createButton() : Style: " + style;
    }

    /**
     * Human Readable message for button dimension.
     */
    private static String buttonDimensionMessage(Dimensions dimensions) {
        return TAG + "createButton() : Campaign Dimension: " + dimensions;
    }

    /**
     * Human Readable message for button padding.
     */
    private static String buttonPaddingMessage(Spacing padding) {
        return TAG + "createButton() : Padding: " + padding;
    }

    /**
     * Human Readable message for button calculated dimensions.
     */
    private static String buttonCalculatedDimensionsMessage(Dimensions calculatedDimensions) {
        return TAG + "createButton() : Calculated Dimensions: " + calculatedDimensions;
    }

    /**
     * Human Readable message for button min height.
     */
    private static String buttonMinHeightMessage(int minHeight) {
        return TAG + "createButton() : Minimum height for widget: " + minHeight;
    }

    /**
     * Human Readable message for button widget dimension.
     */
    private static String buttonFinalDimensionsMessage(Dimensions dimensions) {
        return TAG + "createButton() : Final Dimensions: " + dimensions;
    }

    /**
     * Human Readable message for close button.
     */
    private static String closeButtonMessage(Widget widget) {
        return TAG + "createCloseButton() : Will create close button. " + widget;
    }

    /**
     * Human Readable message for custom rating view.
     */
    private static String customRatingMessage(Widget widget) {
        return TAG + "createCustomRatingBar() : Will create rating widget: " + widget;
    }

    /**
     * Human Readable message for text view.
     */
    private static String textWidgetMessage(Widget widget) {
        return TAG + "createTextView() : Will create text widget: " + widget;
    }

    /**
     * Human Readable message for text dimension.
     */
    private static String textDimensionMessage(Dimensions dimensions) {
        return TAG + "createTextView() : Campaign Dimension: " + dimensions;
    }

    /**
     * Human Readable message for text exclude.
     */
    private static String textExcludeMessage(Dimensions toExclude) {
        return TAG + "createTextView() : toExclude: " + toExclude;
    }

    /**
     * Human Readable message for text padding.
     */
    private static String textPaddingMessage(Spacing padding) {
        return TAG + "createTextView() : Padding: " + padding;
    }

    /**
     * Human Readable message for final text dimensions.
     */
    private static String finalTextDimensionsMessage(Dimensions dimensions) {
        return TAG + "createTextView() : Final Dimensions: " + dimensions;
    }

    /**
     * Human Readable message for gif dimension.
     */
    private static String loadGifRealDimensionsMessage(ImageStyle widgetStyle) {
        return TAG + "loadGif() : Real dimensions: " + new Dimensions((int) widgetStyle.realWidth, (int) widgetStyle.realHeight);
    }

    /**
     * Human Readable message for final gif dimensions.
     */
    private static String loadGifFinalMessage(Dimensions dimensions) {
        return TAG + "loadGif() : Final Dimensions: " + dimensions;
    }

    /**
     * Human Readable message for load bitmap.
     */
    private static String loadBitmapMessage() {
        return TAG + "loadBitmap() : will load bitmap in ImageView.";
    }

    /**
     * Human Readable message for bitmap dimension.
     */
    private static String loadBitmapDimensionsMessage(Dimensions dimensions) {
        return TAG + "loadBitmap() : Image dimensions: " + dimensions;
    }

    /**
     * Human Readable message for final dimensions.
     */
    private static String loadBitmapFinalMessage(Dimensions dimensions) {
        return TAG + "loadBitmap() : Final dimensions: " + dimensions;
    }

    /**
     * Human Readable message for load gif.
     */
    private static String loadGifMessage() {
        return TAG + "loadGif() : will load gif in ImageView.";
    }

    /**
     * Human Readable message for a missing rating icon.
     */
    private static String ratingIconMissingMessage(float rating) {
        return TAG
            + "createCustomRatingBar() : Couldn't find rating icon for rating " + rating;
    }

    /**
     * Human Readable message for adding actions
     */
    private static String addActionMessage(List actionType) {
        return TAG + "addAction() : Will try to execute actionType: " + actionType;
    }

    /**
     * Human Readable message for adding missing actions
     */

    private static String addActionNoTypeMessage() {
        return TAG + "addAction() : View does not have any actionType.";
    }

    /**
     * Human Readable message for executing actions
     */
    private static String onClickMessage(ActionType actionType) {
        return TAG + "onClick() : Will execute actionType: " + actionType;
    }

    /**
     * Human Readable message for a changed rating.
     */
    private static String ratingChangedMessage(float rating) {
        return TAG + "createCustomRatingBar() : onRatingChanged() : rating: " + rating;
    }

    /**
     * Human Readable message for a missing rating change action.
     */
    private static String ratingChangeNullMessage() {
        return TAG + "createCustomRatingBar() onRatingChanged() : ratingChangeAction is null.";
    }

    /**
     * Human Readable message for activity
     */
    private static String activityNullMessage() {
        return TAG + "addAction() : Activity is null, Returning";
    }

    /**
     * Human Readable message for a missing activity on click.
     */
    private static String addActionNullActivityMessage() {
        return TAG + "addAction() : Activity is null, Returning";
    }

    /**
     * Human Readable message for an error on rating change.
     */
    private static String ratingBarErrorMessage() {
        return TAG + "createCustomRatingBar() : ";
    }

    /**
     * Human Readable message for successfully creating custom rating bar
     */
    private static String ratingBarCreatedMessage() {
        return TAG + "createCustomRatingBar() : MoECustomRatingBar created successfully.";
    }

    /**
     * Human Readable message for start of setting primary container dimensions.
     */
    private static String setDimensionsMessage() {
        return TAG + "setPrimaryContainerDimensions() : will set dimensions";
    }

    /**
     * Human Readable message for end of setting primary container dimensions.
     */
    private static String setDimensionsDoneMessage() {
        return TAG + "setPrimaryContainerDimensions() : completed";
    }

    /**
     * Human Readable message for applying padding.
     */
    private String transformPadding(Spacing padding) {
        return TAG + "transformPadding() : Padding: " + padding;
    }

    /**
     * Human Readable message with in app creation complete.
     */
    private static String createCompleteMessage() {
        return TAG + "createInApp() : InApp creation complete, returning created view.";
    }

    /**
     * Human Readable message indicating style dimensions.
     */
    private static String styleDimensionsMessage() {
        return TAG + "getStyleDimensionsToExclude() : will set dimensions";
    }

    /**
     * Human Readable message indicating primary container exclude dimension.
     */
    private String excludeDimenMessage() {
        return TAG + "getStyleDimensionsToExclude() : primaryContainerExcludeDimen: "
            + primaryContainerExclude;
    }

    /**
     * Human Readable message indicating dimensions.
     */
    private static String styleExcludeMessage(Dimensions toExclude) {
        return TAG + "getStyleDimensionsToExclude() : toExclude: " + toExclude;
    }

    /**
     * Human Readable message indicating complete exclude dimensions.
     */
    private static String completedExcludeMessage(Dimensions toExclude) {
        return TAG + "getStyleDimensionsToExclude() : completed toExclude: " + toExclude;
    }

    /**
     * Human Readable message indicating primary container creation.
     */
    private static String primaryContainerMessage() {
        return TAG + "createPrimaryContainer() : will create primary container";
    }

    /**
     * Human Readable message indicating computed dimensions.
     */
    private static String computedDimensionMessage(Dimensions dimensions) {
        return TAG + "createPrimaryContainer() : Computed Dimension: " + dimensions;
    }

    /**
     * Human Readable message indicating pop up dimensions.
     */
    private static String popUpDimensionsMessage(Dimensions computedDimensions) {
        return TAG + "createPopUp() : Pop up view Dimensions: " + computedDimensions;
    }

    /**
     * Human Readable message indicating primary container creation completed.
     */
    private static String primaryCreationCompletedMessage() {
        return TAG + "createPrimaryContainer() : creation completed.";
    }

    /**
     * Human Readable message indicating style container entry.
     */
    private static String styleContainerStartMessage() {
        return TAG + "styleContainer() : will style container";
    }

    /**
     * Human Readable message indicating an error while loading a gif.
     */
    private static String styleContainerMessage() {
        return TAG + "styleContainer() : ";
    }

    /**
     * Human Readable message indicating style border.
     */
    private static String styleBorderMessage(int borderWidth, int borderRadius) {
        return TAG + "styleContainer() : borderWidth: " + borderWidth + ", borderRadius: " + borderRadius;
    }

    /**
     * Human Readable message indicating style background.
     */
    private static String styleBackgroundMessage() {
        return TAG + "styleContainer() : background has content.";
    }

    /**
     * Human Readable message indicating the missing glide library.
     */
    private static String gifLibraryMissingMessage() {
        return TAG + "styleContainer() : Image is of gif type,glide library is missing.";
    }

    /**
     * Human Readable message indicating campaign dimensions.
     */
    private static String setPopUpDimensionMessage(Dimensions dimensions) {
        return TAG + "setViewDimensionsPopUp() : Campaign Dimension " + dimensions;
    }

    /**
     * Human Readable message indicating computed dimensions.
     */
    private static String popUpComputedMessage(Dimensions dimensions) {
        return TAG + "setViewDimensionsPopUp() : Computed dimension: " + dimensions;
    }

    /**
     * Human Readable message indicating focus change.
     */
    private static String focusChangeMessage(boolean hasFocus) {
        return TAG + "onFocusChange() : hasFocus: " + hasFocus;
    }

    /**
     * Human Readable message indicating an error on focus change.
     */
    private static String onFocusChangeMessage() {
        return TAG + "onFocusChange() :";
    }

    /**
     * Human Readable message indicating error in creating in app.
     */
    private static String createInAppErrorMessage() {
        return TAG + "createInApp() : ";
    }

    /**
     * Human Readable message indicating bitmap loading completed.
     */
    private static String loadBitmapDoneMessage() {
        return TAG + "loadBitmap() : completed";
    }

    /**
     * Human Readable message indicating gif loading completed.
     */
    private static String loadGifDoneMessage() {
        return TAG + "loadGif() : completed";
    }

    public View createView() {
        try {
            sdkInstance.logger.verbose(this::campaignCreateMessage);
            sdkInstance.logger.verbose(this::deviceDimensionsMessage);

            inAppView = createPrimaryContainer2(campaign.getPrimaryContainer());
            if (inAppView == null) {
                return null;
            }
            sdkInstance.logger.verbose(InAppViewEngine::createCompleteMessage);
            ContainerStyle containerStyle = (ContainerStyle) campaign.getPrimaryContainer().style;
            // An entry value of -1 means no entry animation.
            if (containerStyle.getAnimation() != null && containerStyle.getAnimation().entry != -1) {
                Animation animation = AnimationUtils.loadAnimation(super.getContext(), containerStyle.getAnimation().entry);
                // Fill-after keeps the view in the animation's final state when it ends.
                animation.setFillAfter(true);
                inAppView.setAnimation(animation);
            }
            // focusView is the last button that asked for initial focus. If none did, the whole
            // in-app view receives focus.
            View viewToFocus = focusView != null ? focusView : inAppView;
            ViewUtils.setInitialFocus(sdkInstance, super.getContext(), viewToFocus, inAppView, campaign);
            return inAppView;
        } catch (Throwable e) {
            // Any failure makes createView return null. Only three exception types are mapped to
            // tracked failure reasons; others, such as ViewCreationException or
            // IllegalStateException, are only logged.
            sdkInstance.logger.logThrowable(1, e, InAppViewEngine::createInAppErrorMessage);
            if (e instanceof UnsupportedOperationException) {
                // An UnsupportedOperationException comes from the missing-Glide checks in image
                // and background creation.
                trackFailure(campaign, IMP_GIF_LIB_MISSING, sdkInstance);
            } else if (e instanceof MediaFailureException) {
                trackFailure(campaign, IMP_IMAGE_FETCH_FAIL, sdkInstance);
            } else if (e instanceof VideoFailureException) {
                trackFailure(campaign, IMP_VIDEO_FETCH_FAIL, sdkInstance);
            }
        }
        return null;
    }

    /**
     * Applies layout parameters to the given {@code view} based on the current display style.
     *
     * @param view       The {@link View} to which layout parameters will be applied.
     * @param style      The {@link ViewStyle} defining the desired dimensions.
     * @param isRelative A {@link Boolean} indicating whether the layout should be relative.
     */
    private void applyLayoutParams(View view, ViewStyle style, Boolean isRelative) {
        Dimensions displayDimensions = ViewUtils.getViewDimensions(deviceDimensions, style);
        sdkInstance.logger.verbose(() -> setPopUpDimensionMessage(displayDimensions));
        Dimensions computedDimensions = measureView(view);
        sdkInstance.logger.verbose(() -> popUpComputedMessage(computedDimensions));
        // Height is never smaller than the measured content, so the content is not clipped by a
        // shorter styled height.
        displayDimensions.height = Math.max(displayDimensions.height, computedDimensions.height);
        // Full-screen containers always fill the parent height, overriding the value computed
        // above.
        if (getPrimaryContainerStyle().getDisplayType() == DisplayType.FULLSCREEN) {
            displayDimensions.height = LayoutParams.MATCH_PARENT;
        }
        // The top content container sits inside a RelativeLayout; nested containers sit inside
        // LinearLayouts. The params class must match the parent type.
        if (isRelative) {
            view.setLayoutParams(new RelativeLayout.LayoutParams(displayDimensions.width, displayDimensions.height));
        } else {
            view.setLayoutParams(new LinearLayout.LayoutParams(displayDimensions.width, displayDimensions.height));
        }
    }

    /**
     * Measures the dimensions of the given {@code view} and returns them as a {@link Dimensions} object.
     *
     * @param view The {@link View} to be measured.
     * @return A {@link Dimensions} object containing the width and height of the given {@code view}.
     */
    private Dimensions measureView(View view) {
        // UNSPECIFIED is 0, which is also a valid measure spec meaning "no constraint". The view
        // therefore reports its natural content size, and callers use that as a floor for height.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return new Dimensions(view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    /**
     * Creates the root layout for the primary container based on the given {@code container}.
     *
     * @param container        The {@link Container} object representing the primary container.
     * @param relativeLayout   The {@link RelativeLayout} to which the {@code container} will be added.
     * @return A {@link View} representing the root layout of the primary container.
     * @throws IOException         If an I/O error occurs while loading media.
     * @throws ViewCreationException If an error occurs while creating the view.
     * @throws MediaFailureException If an image or gif cannot be loaded.
     * @throws VideoFailureException If a video cannot be loaded.
     */
    private View createRootLayout(Container container, RelativeLayout relativeLayout) throws IOException,
            ViewCreationException, MediaFailureException, VideoFailureException {
        RelativeLayout rootLayout = new RelativeLayout(getContext());
        // This must be set before createContainer2 runs. createContainer2 compares each
        // container's id with containerId to find the top content container. That container gets
        // RelativeLayout params and skips the nested-container margins, padding and background.
        containerId = container.id;
        View containerView = createContainer2(container, relativeLayout, getStyleDimensionsToExclude2(container, false,
                primaryContainerExclude));
        if (containerView == null) {
            throw new ViewCreationException("One of the container/widget creation wasn't successful cannot create"
                + " view further");
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams
                .WRAP_CONTENT);
        ViewStyle containerStyle = container.style;
        ContainerStyle style = (ContainerStyle) containerStyle;
        applyMargins(params, containerStyle);
        rootLayout.setLayoutParams(params);
        Spacing padding = computePadding(style.getPadding());
        rootLayout.setPadding(padding.left, padding.top, padding.right, padding.bottom);
        Dimensions displayDimensions = ViewUtils.getViewDimensions(deviceDimensions, container.style);
        Dimensions computedDimensions = measureView(containerView);
        // Width comes from the style, and height from the measured content.
        Dimensions dimensions = new Dimensions(displayDimensions.width, computedDimensions.height);
        sdkInstance.logger.verbose(() -> popUpDimensionsMessage(dimensions));
        styleRelativeContainer(rootLayout, style, dimensions, false, primaryContainerExclude);

        // The content is added after styleRelativeContainer, so any background image inserted at
        // index 0 stays behind it.
        rootLayout.addView(containerView);

        ViewUtils.applyAlignment(sdkInstance, rootLayout, campaign.getAlignment());
        // This id overrides the container's own id. Close-button placement relies on it through
        // containerView.getId().
        rootLayout.setId(TOP_CONTAINER);
        return rootLayout;
    }

    /**
     * Creates a primary container view for the InApp message, including the root layout and close button.
     *
     * @param container The {@link Container} object representing the primary container.
     * @return A {@link View} representing the primary container of the InApp message.
     * @throws IOException         If an I/O error occurs while loading media.
     * @throws ViewCreationException If an error occurs while creating the view.
     * @throws MediaFailureException If an image or gif cannot be loaded.
     * @throws VideoFailureException If a video cannot be loaded.
     * @throws IllegalStateException If the widget type is not as expected.
     */
    private View createPrimaryContainer2(Container container) throws IOException, ViewCreationException,
            MediaFailureException, VideoFailureException {
        sdkInstance.logger.verbose(InAppViewEngine::primaryContainerMessage);
        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        ContainerStyle containerStyle = (ContainerStyle) container.style;
        // This must run before createRootLayout, which reads primaryContainerExclude. The primary
        // container starts from zero, so the exclude is just twice its own border width, e.g. a
        // 2dp border at density 3 gives 12 x 12 px.
        primaryContainerExclude = getStyleDimensionsToExclude2(container, true, new Dimensions(0, 0));
        relativeLayout.setId(CONTAINER_ID_OFFSET + container.id);
        // The first CONTAINER item is the content and the first WIDGET item is the close button.
        // Both must be present, and the widget must be a close button, or creation fails.
        ViewItem containerWidget = findWidgetByType(container.items, ViewItemType.CONTAINER);
        if (containerWidget == null) {
            throw new IllegalStateException("Unexpected Widget type");
        }
        View rootLayoutView = createRootLayout((Container) containerWidget.item, relativeLayout);
        if (rootLayoutView == null) {
            throw new ViewCreationException("One of the container/widget creation" + " wasn't successful cannot create view" +
                " further");
        }
        containerView = rootLayoutView;

        relativeLayout.addView(containerView);
        ViewItem closeBtn = findWidgetByType(container.items, ViewItemType.WIDGET);
        if (closeBtn == null)

        {
            throw new IllegalStateException("Unexpected Widget type");
        }

        Widget widget = (Widget) closeBtn.item;

        if (widget.getWidgetType() != WidgetType.CLOSE_BUTTON)

        {
            throw new IllegalStateException("Unexpected Widget type. Expected widget type is close button.");
        }

        Dimensions displayDimensions = ViewUtils.getViewDimensions(deviceDimensions, containerStyle);

        sdkInstance.logger.verbose(() -> primaryDimensionMessage(displayDimensions));

        // This measures the layout while it holds only the content, before the close button and
        // background are added.
        Dimensions computedDimensions = measureView(relativeLayout);
        sdkInstance.logger.verbose(() -> computedDimensionMessage(computedDimensions));

        // As in applyLayoutParams, the styled height is raised to the measured height when the
        // content is taller.
        displayDimensions.height = Math.max(displayDimensions.height, computedDimensions.height);

        if (widget.getComponent().style.isVisible()) {
            View closeButton = createCloseButton2(widget, displayDimensions);
            positionCloseButton(closeButton, (CloseButtonStyle) widget.getComponent().style);
            // The close button is added after the content, so it is drawn above it.
            relativeLayout.addView(closeButton);
        }

        styleContainer2(container, displayDimensions, relativeLayout);
        styleRelativeContainer(relativeLayout, containerStyle, displayDimensions, true,
                primaryContainerExclude);
        // This clips the content and close button to the background's outline, for example rounded
        // corners.
        relativeLayout.setClipToOutline(true);
        sdkInstance.logger.verbose(InAppViewEngine::primaryCreationCompletedMessage);
        return relativeLayout;
    }

    /**
     * Helper method to convert DP to pixels.
     */
    private int dpToPx(double dp) {
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        // This converts dp using the display density, e.g. 42dp at density 2.5 gives 105 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) dp, metrics);
    }

    /**
     * Sets the primary container's dimensions, margins and padding.
     */
    private void styleContainer2(Container container, Dimensions displayDimensions, RelativeLayout relativeLayout)
            throws ViewCreationException {
        sdkInstance.logger.verbose(InAppViewEngine::setDimensionsMessage);
        ViewStyle viewStyle = container.style;
        ContainerStyle containerStyle = (ContainerStyle) viewStyle;
        Spacing margin = ViewUtils.transformMargin(sdkInstance, deviceDimensions, viewStyle.getMargin());

        if (campaign.getTemplateType().equals("POP_UP") || campaign.getTemplateType().equals("FULL_SCREEN")) {
            // Pop-up and full-screen templates push the content down by the status bar height so
            // it starts below it.
            margin = new Spacing(margin.left, margin.right, statusBarHeight + margin.top, margin.bottom);
        }

        if (campaign.getTemplateType().equals("NON_INTRUSIVE")) {
            // Non-intrusive templates get their layout params from the media factory. All others
            // use the styled width and fill the parent height.
            mediaViewFactory.setNonIntrusiveDimensions(relativeLayout, containerStyle, displayDimensions);
        } else {
            RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(displayDimensions.width,
                    LayoutParams.MATCH_PARENT);
            relativeParams.setMargins(margin.left, margin.top, margin.right, margin.bottom);
            relativeLayout.setLayoutParams(relativeParams);
        }

        Spacing padding = computePadding(container.style.getPadding());
        relativeLayout.setPadding(padding.left, padding.top, padding.right, padding.bottom);
        sdkInstance.logger.verbose(InAppViewEngine::setDimensionsDoneMessage);
    }

    /**
     * Applies margins to a RelativeLayout.LayoutParams object based on the ViewStyle.
     *
     * @param params The RelativeLayout.LayoutParams to which margins will be applied.
     * @param style  The ViewStyle containing the desired margin values.
     */
    private void applyMargins(RelativeLayout.LayoutParams params, ViewStyle style) {
        StyleSpacing margin = style.getMargin();
        // Horizontal margins are scaled against the device width and vertical ones against its
        // height.
        params.leftMargin =  ViewUtils.transformToPx(margin.left, deviceDimensions.width);
        params.rightMargin = ViewUtils.transformToPx(margin.right, deviceDimensions.width);
        params.topMargin =  ViewUtils.transformToPx(margin.top, deviceDimensions.height);
        params.bottomMargin =  ViewUtils.transformToPx(margin.bottom, deviceDimensions.height);
    }

    private View createContainer2(Container container, RelativeLayout relativeLayout, Dimensions excludeDimension)
            throws IOException, ViewCreationException, MediaFailureException, VideoFailureException {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        View createdView = null;
        // Orientations other than HORIZONTAL and VERTICAL keep LinearLayout's default orientation.
        switch (container.orientation) {
            case HORIZONTAL:
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                break;

            case VERTICAL:
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                break;
        }

        for (ViewItem viewItem : container.items) {
            switch (viewItem.type) {
                case CONTAINER:
                    final Container innerContainer = (Container) viewItem.item;
                    // Invisible children are skipped entirely, with no view and no placeholder.
                    if (!innerContainer.style.isVisible()) {
                        sdkInstance.logger.verbose(() -> containerMessage(innerContainer));
                        continue;
                    }

                    // The child's exclude is built from this container's border, not the child's
                    // own. Each level therefore passes its own border down to its children.
                    createdView = createContainer2(innerContainer, relativeLayout, getStyleDimensionsToExclude2(container, false, excludeDimension));
                    break;

                case WIDGET:
                    final Widget widget = (Widget) viewItem.item;
                    if (!widget.getComponent().style.isVisible()) {
                        sdkInstance.logger.verbose(() -> containerWidgetMessage(widget));
                        continue;
                    }
                    // Handle widget types
                    createdView = createWidget2(widget, container.orientation, relativeLayout, getStyleDimensionsToExclude2(container, false, excludeDimension));
                    break;
            }

            // A single failed child aborts the whole in-app view.
            if (createdView == null) {
                throw new ViewCreationException(
                        "One of the container/widget creation wasn't successful cannot create view further");
            }
            linearLayout.addView(createdView);
        }

        sdkInstance.logger.verbose(() -> containerDataMessage(container));
        // Layout params must be set before they are read back and adjusted below.
        applyLayoutParams(linearLayout, container.style, containerId == container.id);
        // Only nested containers get margins, gravity, padding and a background here. The top
        // container is styled in createRootLayout instead.
        if (containerId != container.id) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
            ViewUtils.updateContainerLayoutParams(layoutParams, container.style, deviceDimensions);
            linearLayout.setLayoutParams(layoutParams);
            ContainerStyle style = (ContainerStyle) container.style;
            ViewUtils.setLayoutGravity(layoutParams, container.orientation,
                    style);

            Spacing padding = computePadding(style.getPadding());
            int borderWidth = 0;
            if (style.getBackground() != null && style.getBorder() != null) {
                borderWidth = (int) (style.getBorder().width * density);
            }

            // The border width is added to every side of the padding so children are not drawn
            // over the border. Example: a 2dp border at density 3 adds 6 px per side.
            linearLayout.setPadding(padding.left + borderWidth, padding.top + borderWidth, padding.right + borderWidth, padding.bottom + borderWidth);
            styleLinearBackground(linearLayout, style);
        }
        // Container view ids are 20000 plus the container id. Widget views use 30000 plus the
        // widget id, so the two ranges stay distinct only while container ids stay below 10000.
        linearLayout.setId(container.id + CONTAINER_ID_OFFSET);

        return linearLayout;
    }

    /**
     * Creates a widget based on the provided widget type and configuration.
     *
     * @param widget         The {@link Widget} object representing the widget to be created.
     * @param parentOrientation The {@link Orientation} of the parent container.
     * @param relativeLayout The {@link RelativeLayout} passed on to image and video creation.
     * @param excludeDimensions A {@link Dimensions} object specifying the dimensions to exclude.
     * @return A {@link View} representing the created widget.
     * @throws IOException        If an I/O error occurs while loading media.
     * @throws ViewCreationException If an error occurs while creating the view.
     * @throws MediaFailureException If an image or gif cannot be loaded.
     * @throws VideoFailureException If a video cannot be loaded.
     */
    private View createWidget2(Widget widget, Orientation parentOrientation, RelativeLayout relativeLayout,
                               Dimensions excludeDimensions) throws IOException, ViewCreationException,
            MediaFailureException, VideoFailureException {
        sdkInstance.logger.verbose(() -> widgetMessage(widget));
        sdkInstance.logger.verbose(() -> widgetExcludeMessage(excludeDimensions));

        View createdView = null;

        switch (widget.getWidgetType()) {
            case BUTTON:
                createdView = createButton2(widget, parentOrientation, excludeDimensions);
                break;
            case IMAGE:
                createdView = createImageView2(widget, parentOrientation, relativeLayout, excludeDimensions);
                break;
            case TEXT:
                //fall through
            case FEEDBACK_TEXT:
                createdView = createTextView2(widget, parentOrientation, excludeDimensions);
                break;
            case VIDEO:
                createdView = mediaViewFactory.createVideoView(widget, parentOrientation, relativeLayout, excludeDimensions);
                break;
            case RATING:
                createdView = createRatingBar2(widget, parentOrientation, excludeDimensions);
                break;
            case CUSTOM_RATING:
                createdView = createCustomRatingBar2(widget, parentOrientation, excludeDimensions);
                break;
        }

        if (createdView == null) {
            // An unhandled widget type leaves createdView null and stops creation.
            throw new ViewCreationException("View type not recognised. Type " + widget.getWidgetType());
        }
        createdView.setId(ELEMENT_ID_OFFSET + widget.getId());
        // Every widget is made clickable, even when it has no actions to attach.
        createdView.setClickable(true);
        addActions(createdView, widget.getActions());
        ViewUtils.setAccessibility(sdkInstance, createdView, widget.getAccessibility());
        // Focusability follows the style. The focus listener is attached only for focusable
        // widgets.
        boolean isTalkbackEnabled = widget.getComponent().style.isFocusable();
        createdView.setFocusable(isTalkbackEnabled);
        createdView.setFocusableInTouchMode(isTalkbackEnabled);

        if (isTalkbackEnabled) {
            createdView.setOnFocusChangeListener((viewToFocus, hasFocus) -> onFocusChange2(widget, viewToFocus, hasFocus));
        }

        return createdView;
    }


    /**
     * Creates a Button view based on the provided widget configuration.
     *
     * @param widget          The {@link Widget} object containing the button's configuration.
     * @param parentOrientation The {@link Orientation} of the parent container.
     * @param excludeDimensions The {@link Dimensions} object representing the dimensions to exclude.
     * @return A {@link View} representing the created Button view.
     */
    private Button createButton2(Widget widget, Orientation parentOrientation, Dimensions excludeDimensions) {
        sdkInstance.logger.verbose(() -> createButtonMessage(widget));
        Button button = new Button(getContext());
        setTextContent(button, widget.getComponent());
        ButtonStyle buttonStyle = (ButtonStyle) widget.getComponent().style;
        sdkInstance.logger.verbose(() -> buttonStyleMessage(buttonStyle));

        button.setTextSize(buttonStyle.getFont().size);

        if (buttonStyle.getFont().color != null) {
            button.setTextColor(ViewUtils.getTextColor(sdkInstance, buttonStyle));
        }

        // getIdentifier returns 0 when no font resource of that name exists, and the default
        // typeface is kept.
        int fontId = getContext().getResources().getIdentifier(buttonStyle.getFont().name, "font", getContext().getPackageName());
        if (fontId > 0) {
            button.setTypeface(ResourcesCompat.getFont(getContext(), fontId));
        }

        Dimensions buttonDimension = ViewUtils.getViewDimensions(deviceDimensions, widget.getComponent().style);
        sdkInstance.logger.verbose(() -> buttonDimensionMessage(buttonDimension));
        Spacing padding = computePadding(buttonStyle.getPadding());
        sdkInstance.logger.verbose(() -> buttonPaddingMessage(padding));
        button.setPadding(padding.left, padding.top, padding.right, padding.bottom);
        Dimensions calculatedDimensions = measureView(button);
        sdkInstance.logger.verbose(() -> buttonCalculatedDimensionsMessage(calculatedDimensions));
        int minHeight = dpToPx(buttonStyle.getMinHeight());
        sdkInstance.logger.verbose(() -> buttonMinHeightMessage(minHeight));

        // The minimum height replaces the styled height only when it exceeds the measured text
        // height.
        if (minHeight > calculatedDimensions.height) {
            buttonDimension.height = minHeight;
        }

        if (campaign.getTemplateType().equals("NON_INTRUSIVE")) {
            // Only non-intrusive templates shrink the width by the parents' borders.
            buttonDimension.width = buttonDimension.width - excludeDimensions.width;
        }

        sdkInstance.logger.verbose(() -> buttonFinalDimensionsMessage(buttonDimension));
        LinearLayout.LayoutParams params;
        // Any display type makes the button fill the parent width, and the computed width is
        // ignored.
        if (getPrimaryContainerStyle().getDisplayType() != null) {
            params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, buttonDimension.height);
        } else {
            params = new LinearLayout.LayoutParams(buttonDimension.width, buttonDimension.height);
        }
        ViewUtils.setLayoutGravity(params, parentOrientation,
                buttonStyle);

        Spacing margin = ViewUtils.transformMargin(sdkInstance, deviceDimensions, buttonStyle.getMargin());
        params.setMargins(margin.left, margin.top, margin.right, margin.bottom);
        button.setLayoutParams(params);
        GradientDrawable gradientDrawable = ViewUtils.getButtonDrawable(sdkInstance, density, buttonStyle);
        ViewUtils.applyBackground(button, gradientDrawable, campaign.getTemplateType());
        Integer gravity = ViewUtils.getTextGravity(buttonStyle.getTextAlignment());
        // Gravity is OR-ed with CENTER so text is always centred vertically. A left or right
        // alignment keeps its horizontal side, because those values already contain the
        // horizontal-centre bit.
        button.setGravity(gravity == null ? Gravity.CENTER : gravity | Gravity.CENTER);
        if (buttonStyle.getFocusState() != null) {
            // If several buttons request focus, the last one created wins.
            if (buttonStyle.getFocusState().shouldRequestFocus()) {
                focusView = button;
            }
        }
        return button;
    }

    /**
     * Creates a Close button view based on the provided widget configuration.
     *
     * @param widget          The {@link Widget} object containing the close button's configuration.
     * @param excludeDimensions The {@link Dimensions} object representing the dimensions to exclude.
     * @return A {@link View} representing the created Close button view.
     */
    private View createCloseButton2(Widget widget, Dimensions excludeDimensions) {
        sdkInstance.logger.verbose(() -> closeButtonMessage(widget));
        Bitmap mediaBitmap = mediaLoader.getBitmap(super.getContext(), widget.getComponent().content,
                campaign.getCampaignId());

        if (mediaBitmap == null) {
            // Unlike image widgets, a failed close-icon fetch does not abort creation. It falls
            // back to the bundled close icon.
            mediaBitmap = BitmapFactory.decodeResource(getContext().getResources(), ImageResources.closeIcon);
        }

        ImageView closeButton = new ImageView(getContext());
        int buttonWidth = (int) (42 * density);
        // The button is 42dp square unless the container is shorter, in which case the height is
        // capped. Example at density 2: 84 px wide, 84 px tall in a container at least 84 px high.
        int buttonHeight = Math.min(buttonWidth, excludeDimensions.height);
        Dimensions buttonDimensions = new Dimensions(buttonWidth, buttonHeight);

        int iconSize = (int) (24 * density);

        Dimensions iconDimensions = new Dimensions(iconSize, iconSize);
        // The icon is scaled to 24dp and drawn inside the larger 42dp touch area with 6dp padding
        // on every side.
        closeButton.setImageBitmap(ViewUtils.scaleBitmap(mediaBitmap, iconDimensions));

        RelativeLayout.LayoutParams closeButtonParams = new RelativeLayout.LayoutParams(buttonDimensions.width,
                buttonDimensions.height);

        int padding = (int) (6 * density);
        Spacing insets = new Spacing(padding, padding, padding, padding);

        closeButton.setPadding(insets.left, insets.top, insets.right, insets.bottom);
        closeButton.setLayoutParams(closeButtonParams);
        closeButton.setClickable(true);

        addActions(closeButton, widget.getActions());

        return closeButton;
    }

    private void positionCloseButton(View closeButton, CloseButtonStyle closeButtonStyle) throws ViewCreationException {
        if (closeButtonStyle.position == null) {
            throw new ViewCreationException("Cannot create in-app position of close button is missing Campaign-id:" + campaign.getCampaignId());
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
        // Only LEFT and RIGHT add a horizontal rule. Any other position leaves the button at the
        // layout's default start.
        switch (closeButtonStyle.position) {
            case LEFT:
                if (campaign.getTemplateType().equals("POP_UP")) {
                    // The rules refer to containerView's id, which is TOP_CONTAINER. containerView
                    // must be assigned and be a sibling in the same RelativeLayout before this
                    // runs.
                    params.addRule(RelativeLayout.ALIGN_TOP, containerView.getId());
                    params.addRule(RelativeLayout.ALIGN_LEFT, containerView.getId());
                    // 21dp is half of the 42dp close button. The button's centre lands at the
                    // configured margin from the content's left edge, so it straddles the corner.
                    params.leftMargin = (int) (params.leftMargin + (ViewUtils.transformToPx(closeButtonStyle.getMargin().left, deviceDimensions.width) - 21 * density));
                } else {
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                }
                break;
            case RIGHT:
                if (campaign.getTemplateType().equals("POP_UP")) {
                    params.rightMargin = (int) (params.rightMargin + (ViewUtils.transformToPx(closeButtonStyle.getMargin().right, deviceDimensions.width) - 21 * density));
                    params.addRule(RelativeLayout.ALIGN_TOP, containerView.getId());
                    params.addRule(RelativeLayout.ALIGN_RIGHT, containerView.getId());
                } else {
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                }
                break;
        }
        if (campaign.getTemplateType().equals("POP_UP")) {
            // For pop-ups the button is raised by half its height so it straddles the content's
            // top edge. This applies to both sides.
            params.topMargin -= (int) (21 * density);
        }
        closeButton.setLayoutParams(params);
    }

    /**
     * Creates a custom rating bar widget based on the provided {@link Widget} and {@link Orientation}.
     *
     * @param widget   The {@link Widget} instance representing the custom rating widget.
     * @param parentOrientation The {@link Orientation} of the parent container.
     * @param excludeDimensions The {@link Dimensions} instance representing the dimensions to exclude from the widget.
     * @return A {@link MoECustomRatingBar} instance representing the created custom rating bar.
     */
    private MoECustomRatingBar createCustomRatingBar2(Widget widget, Orientation parentOrientation, Dimensions excludeDimensions) {
        sdkInstance.logger.verbose(() -> customRatingMessage(widget));
        MoECustomRatingBar ratingBar = ratingBarFactory.createCustomRatingBar(widget, parentOrientation, excludeDimensions);
        final CustomRatingWidget customRatingWidget = (CustomRatingWidget) widget.getComponent();
        // The listener delegates so that every rating change goes through onRatingChanged2's error
        // handling.
        ratingBar.setOnRatingBarChangeListener((ratingBar1, rating, fromUser) ->
                onRatingChanged2(widget, customRatingWidget, ratingBar1, rating, fromUser));
        sdkInstance.logger.verbose(InAppViewEngine::ratingBarCreatedMessage);
        return ratingBar;
    }

    /**
     * Handles the event when the rating bar's rating changes.
     *
     * @param widget         The {@link Widget} instance representing the rating bar.
     * @param customRatingWidget The {@link CustomRatingWidget} instance representing the custom rating widget.
     * @param ratingBar      The {@link RatingBar} instance representing the rating bar that triggered the event.
     * @param rating         The new rating value.
     * @param fromUser       A boolean indicating whether the rating change was initiated by the user.
     */
    private void onRatingChanged2(Widget widget, CustomRatingWidget customRatingWidget, RatingBar ratingBar,
                                 float rating, boolean fromUser) {
        try {
            sdkInstance.logger.verbose(() -> ratingChangedMessage(rating));
            // Only a rating-change action reacts to rating changes; without one, nothing runs.
            RatingAction ratingChangeAction = ViewUtils.getRatingChangeAction(widget.getActions());
            if (ratingChangeAction == null) {
                sdkInstance.logger.verbose(InAppViewEngine::ratingChangeNullMessage);
                return;
            }

            // The icon is looked up by the rating truncated toward zero, so 3.5 uses the icon for
            // 3. A missing icon logs and stops without running the action.
            final RatingIcon ratingIcon = customRatingWidget.getRatingIcons().get((int) rating);
            if (ratingIcon == null) {
                sdkInstance.logger.log(1, () -> ratingIconMissingMessage(rating));
                return;
            }
            // The payload is attached to the action list before the activity check, so it is added
            // even when the action is not executed.
            ViewUtils.addRatingPayload(ratingChangeAction.getActions(), ratingIcon.getPayload());
            Activity activity = ActivityTracker.INSTANCE.getActivity();
            if (activity == null) {
                sdkInstance.logger.verbose(InAppViewEngine::activityNullMessage);
                return;
            }
            new InAppActionExecutor(activity, sdkInstance).executeAction(inAppView, ratingChangeAction, campaign);
        } catch (Throwable t) {
            sdkInstance.logger.logThrowable(1, t, InAppViewEngine::ratingBarErrorMessage);
        }
    }

    /**
     * Computes the dimensions taken by the container's border, added to the given dimensions to exclude.
     *
     * @param container        The parent {@link Container} instance.
     * @param isSetCloseButton Not used in the computation.
     * @param excludeDimensions The {@link Dimensions} instance representing the dimensions to exclude.
     * @return A {@link Dimensions} instance representing the component dimensions to exclude.
     */
    private Dimensions getStyleDimensionsToExclude2(Container container, Boolean isSetCloseButton,
                                                    Dimensions excludeDimensions) {
        sdkInstance.logger.verbose(InAppViewEngine::styleDimensionsMessage);

        ContainerStyle style = (ContainerStyle) container.style;
        int margin = 0;

        if (style.getBackground() != null && style.getBorder() != null) {
            margin = (int) (style.getBorder().width * density);
        }

        // The border is counted on both sides of each axis. Each nesting level adds its own border
        // to the parent's exclude. Example at density 2: an outer 1dp border and an inner 2dp
        // border give 4 + 8 = 12 px. A border only counts when a background is also set.
        Dimensions toExclude = new Dimensions(margin * 2, margin * 2);
        sdkInstance.logger.verbose(this::excludeDimenMessage);
        sdkInstance.logger.verbose(() -> styleExcludeMessage(toExclude));

        toExclude.width += excludeDimensions.width;
        toExclude.height += excludeDimensions.height;
        sdkInstance.logger.verbose(() -> completedExcludeMessage(toExclude));

        return toExclude;
    }

    /**
     * Creates an image view widget based on the provided {@link Widget} and {@link Orientation}.
     *
     * @param widget         The {@link Widget} instance representing the image view widget.
     * @param parentOrientation The {@link Orientation} of the parent container.
     * @param relativeLayout The {@link RelativeLayout} used for a resizeable gif container.
     * @param excludeDimensions The {@link Dimensions} instance representing the dimensions to exclude from the widget.
     * @return A {@link View} instance representing the created image view widget.
     * @throws MediaFailureException Thrown if there is an issue loading the media content.
     */
    private View createImageView2(Widget widget, Orientation parentOrientation, RelativeLayout relativeLayout, Dimensions excludeDimensions) throws MediaFailureException {
        sdkInstance.logger.verbose(() -> imageViewMessage(widget));
        boolean isGif = JsonUtils.isGif(widget.getComponent().content);

        // The Glide check applies to every image, not only gifs. A missing library makes
        // createView record the gif-library failure.
        if (!LibraryUtils.hasGlideSupport()) {
            sdkInstance.logger.log(2, InAppViewEngine::gifDependencyMissingMessage);
            throw new UnsupportedOperationException(
                    "Library support not found: Image and gif require Glide library.");
        }

        ImageView imageView = new ImageView(getContext());
        ImageStyle imageStyle = (ImageStyle) widget.getComponent().style;

        ContainerStyle primaryContainerStyle = getPrimaryContainerStyle();

        // Only gifs get this treatment, and only when the primary container has a display type.
        // They then use the primary container's size, are centred, and are wrapped in a gif
        // container.
        boolean isFullScreen = isGif && primaryContainerStyle.getDisplayType() != null;
        Dimensions displayDimensions;
        if (isFullScreen) {
            displayDimensions = ViewUtils.getViewDimensions(deviceDimensions, primaryContainerStyle);
        } else {
            displayDimensions = ViewUtils.getViewDimensions(deviceDimensions, imageStyle);
        }
        sdkInstance.logger.verbose(() -> imageDimensionMessage(displayDimensions));
        sdkInstance.logger.verbose(() -> imageExcludeMessage(excludeDimensions));

        // Full-screen display replaces both dimensions with the factory's full-screen size before
        // the exclude is subtracted.
        if (primaryContainerStyle.getDisplayType() == DisplayType.FULLSCREEN) {
            Dimensions fullScreenDimensions = mediaViewFactory.getFullScreenDimensions(primaryContainerStyle);
            sdkInstance.logger.verbose(() -> fullscreenDimensionsMessage(fullScreenDimensions));
            displayDimensions.width = fullScreenDimensions.width;
            displayDimensions.height = fullScreenDimensions.height;
        }

        // The parents' borders are subtracted from both sides. The height is later recomputed from
        // the aspect ratio.
        Dimensions imageDimension = new Dimensions(displayDimensions.width - excludeDimensions.width,
                displayDimensions.height - excludeDimensions.height);
        if (isGif) {
            loadGif2(imageView, isFullScreen, widget, imageStyle, imageDimension,
                    imageStyle.border);
        } else {
            loadBitmap2(imageView, widget, imageDimension, imageStyle.border);
        }

        // This reads the layout params that loadGif2 or loadBitmap2 just set, so it must stay
        // after the load step. Before that the ImageView has no layout params.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(imageView.getLayoutParams().width,
                imageView.getLayoutParams().height);

        if (isFullScreen) {
            params.gravity = Gravity.CENTER;
        } else {
            ViewUtils.setFrameLayoutGravity(params, parentOrientation, imageStyle);
        }

        Spacing margin = ViewUtils.transformMargin(sdkInstance, deviceDimensions, imageStyle.getMargin());
        sdkInstance.logger.verbose(() -> imageMarginMessage(margin));
        params.setMargins(margin.left, margin.top, margin.right, margin.bottom);
        imageView.setLayoutParams(params);

        Spacing padding = computePadding(imageStyle.getPadding());
        sdkInstance.logger.verbose(() -> imagePaddingMessage(padding));
        imageView.setPadding(padding.left, padding.top, padding.right, padding.bottom);
        sdkInstance.logger.verbose(() -> imageCreationDoneMessage(widget));

        if (isFullScreen) {
            sdkInstance.logger.verbose(InAppViewEngine::gifContainerMessage);
            // The wrapped container is returned instead of the ImageView, so ids and actions go on
            // the wrapper.
            return mediaViewFactory.createGifContainer(relativeLayout, imageView, primaryContainerStyle.getDisplayType());
        }
        return imageView;
    }

    /**
     * Creates a text view widget based on the provided {@link Widget} and {@link Orientation}.
     *
     * @param widget         The {@link Widget} instance representing the text view widget.
     * @param parentOrientation The {@link Orientation} of the parent container.
     * @param excludeDimensions The {@link Dimensions} instance representing the dimensions to exclude from the widget.
     * @return A {@link TextView} instance representing the created text view widget.
     */
    private TextView createTextView2(Widget widget, Orientation parentOrientation, Dimensions excludeDimensions) {
        sdkInstance.logger.verbose(() -> textWidgetMessage(widget));
        TextView textView = new TextView(getContext());
        setTextContent(textView, widget.getComponent());

        TextStyle textStyle = (TextStyle) widget.getComponent().style;
        textView.setTextSize(textStyle.getFont().size);

        if (textStyle.getFont().color != null) {
            textView.setTextColor(ViewUtils.getTextColor(sdkInstance, textStyle));
        }

        int fontId = getContext().getResources().getIdentifier(textStyle.getFont().name, "font", getContext().getPackageName());
        if (fontId > 0) {
            textView.setTypeface(ResourcesCompat.getFont(getContext(), fontId));
        }

        Dimensions displayDimensions = ViewUtils.getViewDimensions(deviceDimensions, widget.getComponent().style);
        // Only the width loses the border exclude. Height always wraps the text.
        displayDimensions.width = displayDimensions.width - excludeDimensions.width;
        sdkInstance.logger.verbose(() -> textDimensionMessage(displayDimensions));
        sdkInstance.logger.verbose(() -> textExcludeMessage(excludeDimensions));
        displayDimensions.height = LayoutParams.WRAP_CONTENT;
        Spacing padding = computePadding(textStyle.getPadding());
        sdkInstance.logger.verbose(() -> textPaddingMessage(padding));
        textView.setPadding(padding.left, padding.top, padding.right, padding.bottom);
        sdkInstance.logger.verbose(() -> finalTextDimensionsMessage(displayDimensions));

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(displayDimensions.width,
                displayDimensions.height);
        ViewUtils.setLayoutGravity(layoutParams, parentOrientation, textStyle);
        Spacing margin = ViewUtils.transformMargin(sdkInstance, deviceDimensions, textStyle.getMargin());
        layoutParams.setMargins(margin.left, margin.top, margin.right, margin.bottom);
        textView.setLayoutParams(layoutParams);

        GradientDrawable drawable = new GradientDrawable();
        if (textStyle.getBackground() != null && textStyle.getBackground().color != null) {
            drawable.setColor(ViewUtils.getColor(textStyle.getBackground().color));
        }

        if (textStyle.getBorder() != null) {
            ViewUtils.applyBorder(textStyle.getBorder(), drawable, density);
        }

        ViewUtils.applyBackground(textView, drawable, campaign.getTemplateType());
        Integer gravity = ViewUtils.getTextGravity(textStyle.getTextAlignment());

        // An explicit alignment is combined with vertical centring. Without one, text is centred
        // unless the template is non-intrusive, but feedback text is always centred.
        if (gravity != null) {
            textView.setGravity(gravity | Gravity.CENTER);
        } else if (!campaign.getTemplateType().equals("NON_INTRUSIVE") ||
                widget.getWidgetType() == WidgetType.FEEDBACK_TEXT) {
            textView.setGravity(Gravity.CENTER);
        }
        textView.setVisibility(textStyle.getVisibility().toViewVisibility());
        // A value of -1 means no line limit. Otherwise overflow is truncated with an ellipsis at
        // the end.
        if (textStyle.getMaxLines() != -1) {
            textView.setMaxLines(textStyle.getMaxLines());
            textView.setEllipsize(TextUtils.TruncateAt.END);
        }
        return textView;
    }

    /**
     * Creates a rating bar widget based on the provided {@link Widget} and {@link Orientation}.
     *
     * @param widget         The {@link Widget} instance representing the rating bar widget.
     * @param parentOrientation The {@link Orientation} of the parent container.
     * @param excludeDimensions The {@link Dimensions} instance representing the dimensions to exclude from the widget.
     * @return A {@link MoERatingBar} instance representing the created rating bar widget.
     */
    private MoERatingBar createRatingBar2(Widget widget, Orientation parentOrientation, Dimensions excludeDimensions) {
        sdkInstance.logger.verbose(() -> ratingBarMessage(widget));
        MoERatingBar ratingBar = new MoERatingBar(getContext());
        ratingBar.setIsIndicator(false);
        RatingStyle ratingStyle = (RatingStyle) widget.getComponent().style;
        ratingBar.setNumStars(ratingStyle.numberOfStars);
        if (ratingStyle.isHalfStepAllowed) {
            // Half steps allow ratings such as 3.5; otherwise only whole stars can be chosen.
            ratingBar.setStepSize(.5f);
        } else {
            ratingBar.setStepSize(1f);
        }

        ratingBar.setColor(ViewUtils.getColor(ratingStyle.color));
        Dimensions displayDimensions = ViewUtils.getViewDimensions(deviceDimensions, ratingStyle);
        Dimensions wrappedImageDimension = new Dimensions(displayDimensions.width,
                (int) (ratingStyle.realHeight * density));
        if (campaign.getTemplateType().equals("NON_INTRUSIVE")) {
            wrappedImageDimension.width = wrappedImageDimension.width - excludeDimensions.width;
        }
        sdkInstance.logger.verbose(() -> ratingDimensionsMessage(wrappedImageDimension));

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(wrappedImageDimension.width,
                wrappedImageDimension.height);
        ViewUtils.setLayoutGravity(layoutParams, parentOrientation,
                ratingStyle);

        Spacing margin = ViewUtils.transformMargin(sdkInstance, deviceDimensions, ratingStyle.getMargin());
        layoutParams.setMargins(margin.left, margin.top, margin.right, margin.bottom);
        ratingBar.setLayoutParams(layoutParams);

        GradientDrawable gradientDrawable = new GradientDrawable();
        BorderStyle borderStyle = ratingStyle.border;

        if (borderStyle != null) {
            ViewUtils.applyBorder(borderStyle, gradientDrawable, density);
        }

        ViewUtils.applyBackground(ratingBar, gradientDrawable, campaign.getTemplateType());
        return ratingBar;
    }

    /**
     * Loads a GIF image into the provided image view.
     *
     * @param imageView     The {@link ImageView} instance to load the GIF into.
     * @param isFullScreen  Whether the image is in full-screen mode.
     * @param widget        The {@link Widget} instance associated with the image.
     * @param widgetStyle   The {@link ImageStyle} instance representing the style of the widget.
     * @param toSetDimension The {@link Dimensions} instance representing the dimensions to set for the image view.
     * @param borderStyle   The {@link BorderStyle} instance representing the border style of the widget.
     * @throws MediaFailureException Thrown if there is an issue loading the media content.
     */
    private void loadGif2(ImageView imageView, boolean isFullScreen, Widget widget, ImageStyle widgetStyle,
                         Dimensions toSetDimension, BorderStyle borderStyle) throws MediaFailureException {
        sdkInstance.logger.verbose(InAppViewEngine::loadGifMessage);
        File mediaFile = mediaLoader.getGifFile(widget.getComponent().content, campaign.getCampaignId());

        // A null or missing file counts as a download failure, which createView maps to the
        // image-fetch failure reason.
        if (mediaFile == null || !mediaFile.exists()) {
            throw new MediaFailureException("Gif Download failure");
        }

        sdkInstance.logger.verbose(() -> loadGifRealDimensionsMessage(widgetStyle));
        // Height keeps the campaign's real aspect ratio at the target width, e.g. real 200 x 100
        // at width 900 gives 450. realWidth must be non-zero for the result to be meaningful.
        toSetDimension.height = (int) (widgetStyle.realHeight * toSetDimension.width / widgetStyle.realWidth);

        sdkInstance.logger.verbose(() -> loadGifFinalMessage(toSetDimension));

        if (isFullScreen) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(toSetDimension.width,
                    toSetDimension.height);
            layoutParams.gravity = Gravity.CENTER;
            imageView.setLayoutParams(layoutParams);
            // Gifs inside the gif container are stretched to the exact computed size; inline gifs
            // are fitted inside it.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        } else {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(toSetDimension.width,
                    toSetDimension.height);
            imageView.setLayoutParams(layoutParams);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }

        // The gif is loaded on a later main-thread message. Failures there are only logged by
        // showGifInView and do not abort view creation.
        TaskExecutor.INSTANCE.getMainThreadHandler().post(() -> showGifInView(imageView, mediaFile, borderStyle));
        sdkInstance.logger.verbose(InAppViewEngine::loadGifDoneMessage);
    }

    /**
     * Loads a bitmap image into the provided image view.
     *
     * @param imageView   The {@link ImageView} instance to load the bitmap into.
     * @param widget      The {@link Widget} instance associated with the image.
     * @param toSetDimension The {@link Dimensions} instance representing the dimensions to set for the image view.
     * @param style       The {@link BorderStyle} instance representing the border style of the widget.
     * @throws MediaFailureException Thrown if there is an issue loading the media content.
     */
    private void loadBitmap2(ImageView imageView, Widget widget, Dimensions toSetDimension,
                            BorderStyle style) throws MediaFailureException {
        sdkInstance.logger.verbose(InAppViewEngine::loadBitmapMessage);

        Bitmap mediaBitmap = mediaLoader.getBitmap(getContext(), widget.getComponent().content,
                campaign.getCampaignId());

        if (mediaBitmap == null) {
            throw new MediaFailureException("Image Download failure");
        }
        Dimensions realDimension = new Dimensions(mediaBitmap.getWidth(), mediaBitmap.getHeight());
        sdkInstance.logger.verbose(() -> loadBitmapDimensionsMessage(realDimension));
        // Height follows the bitmap's aspect ratio at the target width. The multiplication comes
        // first so integer division keeps precision. Example: width 1000 and a 400 x 300 bitmap
        // give 300 * 1000 / 400 = 750, whereas dividing first would give 0.
        toSetDimension.height = realDimension.height * toSetDimension.width / realDimension.width;

        sdkInstance.logger.verbose(() -> loadBitmapFinalMessage(toSetDimension));

        imageView.setLayoutParams(new LinearLayout.LayoutParams(toSetDimension.width, toSetDimension.height));

        final Bitmap scaledBitmap = ViewUtils.scaleBitmap(mediaBitmap,
                toSetDimension);
        // A scaling failure is reported the same way as a download failure.
        if (scaledBitmap == null) {
            throw new MediaFailureException("Image Scaling failure");
        }
        ImageLoader.loadMedia(super.getContext(), sdkInstance, imageView, scaledBitmap, style,
                density, false);
        sdkInstance.logger.verbose(InAppViewEngine::loadBitmapDoneMessage);
    }

    /**
     * Sets the content of a TextView with the provided TextContent.
     *
     * @param textView    The TextView to set the content for.
     * @param textContent The TextContent containing the text.
     */
    private void setTextContent(TextView textView, TextContent textContent) {
        textView.setText(textContent.content);
        // This turns off the button's default upper-casing so the text appears as written.
        textView.setAllCaps(false);
    }

    /**
     * Styles the background of a LinearLayout based on the provided ContainerStyle.
     *
     * @param linearLayout The LinearLayout to style the background for.
     * @param containerStyle The ContainerStyle containing the background style information.
     */
    private void styleLinearBackground(LinearLayout linearLayout,
                                       ContainerStyle containerStyle) {
        // The plain colour is set first. If a border exists, the bordered drawable, carrying the
        // same colour, replaces it.
        if (containerStyle.getBackground() != null && containerStyle.getBackground().color != null) {
            linearLayout.setBackgroundColor(ViewUtils.getColor(containerStyle.getBackground().color));
        }

        if (containerStyle.getBorder() != null) {
            GradientDrawable drawable = ViewUtils.getBorderDrawable(containerStyle.getBorder(), density);
            if (containerStyle.getBackground() != null && containerStyle.getBackground().color != null) {
                drawable.setColor(ViewUtils.getColor(containerStyle.getBackground().color));
            }
            ViewUtils.applyBackground(linearLayout, drawable, campaign.getTemplateType());
        }
    }

    /**
     * Loads the gif file into the image view, logging any failure.
     *
     * @param animationView The image view showing the gif.
     * @param mediaFile     The downloaded gif file.
     * @param borderStyle   The border style of the widget.
     */
    private void showGifInView(ImageView animationView, File mediaFile, BorderStyle borderStyle) {
        try {
            ImageLoader.loadMedia(super.getContext(), sdkInstance, animationView, mediaFile, borderStyle,
                    density, true);
        } catch (Throwable t) {
            sdkInstance.logger.logThrowable(1, t, InAppViewEngine::styleContainerMessage);
        }
    }

    /**
     * Styles the given relative layout with border and background styles.
     *
     * @param relativeLayout      The relative layout to style.
     * @param containerStyle      The style of the container.
     * @param containerDimensions The dimensions of the container.
     * @param isSetCloseButton    Whether this is the primary container; if not, the excluded height is subtracted.
     * @param excludeDimensions   The dimensions to exclude from the background image.
     * @throws MediaFailureException If there is a failure in fetching or styling the media.
     */
    private void styleRelativeContainer(RelativeLayout relativeLayout, ContainerStyle containerStyle,
                                        Dimensions containerDimensions, Boolean isSetCloseButton,
                                        Dimensions excludeDimensions) throws MediaFailureException {
        sdkInstance.logger.verbose(InAppViewEngine::styleContainerStartMessage);

        // Without a background, no border width is applied either.
        if (containerStyle.getBackground() == null) {
            return;
        }
        int w = 0;
        int r = 0;
        if (containerStyle.getBorder() != null) {
            w = (int) (containerStyle.getBorder().width * density);
            // The radius is not scaled by density here and is only used for logging.
            r = (int) containerStyle.getBorder().radius;
        }
        int borderWidth = w;
        int borderRadius = r;
        sdkInstance.logger.verbose(() -> styleBorderMessage(borderWidth, borderRadius));
        if (containerStyle.getBackground().content != null) {
            sdkInstance.logger.verbose(InAppViewEngine::styleBackgroundMessage);

            if (!LibraryUtils.hasGlideSupport()) {
                sdkInstance.logger.log(2, InAppViewEngine::gifLibraryMissingMessage);
                throw new UnsupportedOperationException(
                        "Library support not found: Image and gif require Glide library.");
            }

            ImageView imageView = new ImageView(getContext());
            LayoutParams layoutParams;

            // With a display type the background fills the container, and the media factory
            // prepares the image.
            if (getPrimaryContainerStyle().getDisplayType() != null) {
                layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT);
                mediaViewFactory.prepareBackgroundImage(containerStyle, imageView);
            } else {
                int gifHeight;
                // The primary container keeps its full height. Inner containers lose the border
                // exclude from height as well as width.
                if (isSetCloseButton) {
                    gifHeight = containerDimensions.height;
                } else {
                    gifHeight = containerDimensions.height - excludeDimensions.height;
                }
                layoutParams = new RelativeLayout.LayoutParams(containerDimensions.width - excludeDimensions.width,
                        gifHeight);
            }

            imageView.setLayoutParams(layoutParams);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            if (JsonUtils.isGif(containerStyle.getBackground().content)) {
                File mediaFile = mediaLoader.getGifFile(containerStyle.getBackground().content, campaign.getCampaignId());

                if (mediaFile == null || !mediaFile.exists()) {
                    throw new MediaFailureException("Gif Download failure");
                }

                ImageLoader.loadMedia(super.getContext(), sdkInstance, imageView, mediaFile, containerStyle.getBorder(),
                        density, true);
            } else {
                Bitmap mediaBitmap = mediaLoader.getBitmap(super.getContext(), containerStyle.getBackground().content,
                        campaign.getCampaignId());

                if (mediaBitmap == null) {
                    throw new MediaFailureException("Image Download failure");
                }

                // The bitmap is scaled to the full container size, even though the view may be
                // smaller by the exclude. FIT_XY then stretches it to the view.
                final Bitmap scaledBitmap = ViewUtils
                        .scaleBitmap(mediaBitmap, containerDimensions);

                if (scaledBitmap == null) {
                    throw new MediaFailureException("Image Scaling failure");
                }

                ImageLoader.loadMedia(super.getContext(), sdkInstance, imageView, scaledBitmap,
                        containerStyle.getBorder(), density, false);
            }
            // Index 0 places the background image behind every other child.
            relativeLayout.addView(imageView, 0);
        } else {
            GradientDrawable gradientDrawable = new GradientDrawable();
            if (containerStyle.getBackground().color != null) {
                gradientDrawable.setColor(ViewUtils.getColor(containerStyle.getBackground().color));
            }

            if (containerStyle.getBorder() != null) {
                ViewUtils.applyBorder(containerStyle.getBorder(), gradientDrawable, density);
            }
            ViewUtils.applyBackground(relativeLayout, gradientDrawable, campaign.getTemplateType());
        }

        ViewUtils.applyBorderWidth(borderWidth, relativeLayout);
    }

    /**
     * Adds a click listener executing the given actions.
     */

    private void addActions(View view, List actionType) {
        // A null list leaves the view without a click listener.
        if (actionType == null) {
            sdkInstance.logger.verbose(InAppViewEngine::addActionNoTypeMessage);
            return;
        }

        sdkInstance.logger.verbose(() -> addActionMessage(actionType));

        // This replaces any earlier click listener on the view.
        view.setOnClickListener(rootView -> onClick2(actionType, rootView));
    }

    /**
     * executes actionType.
     */

    private void onClick2(List actionTypes, View view) {
        // The activity is read at click time; with none, the click is ignored.
        Activity activity = ActivityTracker.INSTANCE.getActivity();
        if (activity == null) {
            sdkInstance.logger.verbose(InAppViewEngine::addActionNullActivityMessage);
            return;
        }

        final InAppActionExecutor mInAppActionExecutor =
                new InAppActionExecutor(activity, sdkInstance);

        // Actions run in list order through one executor, against the whole in-app view.
        for (ActionType actionType : (List<ActionType>) actionTypes) {
            sdkInstance.logger.verbose(() -> onClickMessage(actionType));
            mInAppActionExecutor.executeAction(inAppView, actionType, campaign);
        }
    }

    /**
     * Listener for focus change
     *
     * @param widget   widget shown by the view
     * @param view     view
     * @param hasFocus focus status
     */
    private void onFocusChange2(final Widget widget, View view, boolean hasFocus) {
        sdkInstance.logger.verbose(() -> focusChangeMessage(hasFocus));
        try {
            // Focus handling runs only on gaining focus. The focus style is applied on both gain
            // and loss.
            if (hasFocus) {
                ViewUtils.handleWidgetFocus(getContext(), sdkInstance, view, inAppView, campaign);
            }
            ViewUtils.applyFocusStyle(sdkInstance, view, widget, hasFocus);
        } catch (Throwable e) {
            sdkInstance.logger.logThrowable(1, e, InAppViewEngine::onFocusChangeMessage);
        }
    }

    /**
     * This will return primary container style
     *
     * @return primary container style
     */
    private ContainerStyle getPrimaryContainerStyle() {
        if (campaign.getPrimaryContainer() == null) {
            // Every caller relies on a primary container existing. Without one, building fails
            // with IllegalStateException.
            throw new IllegalStateException("no primary container found");
        }
        return (ContainerStyle) campaign.getPrimaryContainer().style;
    }

    /**
     * This will find out widget according to given widget type
     */

    private ViewItem findWidgetByType(List items, ViewItemType type) {
        // This returns the first item of the type, or null when none matches, including for an
        // empty list.
        for (ViewItem item : (List<ViewItem>) items) {
            if (item.type == type) {
                return item;
            }
        }
        return null;
    }

    /**
     * Converts the given relative padding into pixel spacing; zero values stay zero.
     *
     * @param padding The relative padding values.
     * @return The padding in pixels.
     */
    private Spacing computePadding(RawSpacing padding) {
        // Each side is converted only when non-zero, so a zero stays exactly 0 px. Left and right
        // are scaled against the device width, top and bottom against the device height. Note that
        // the Spacing constructor takes left, right, top, bottom, while setPadding and setMargins
        // take left, top, right, bottom.
        final Spacing toSet = new Spacing(padding.left == 0 ? 0 : ViewUtils.transformToPx(padding.left, deviceDimensions.width), padding.right == 0 ? 0 : ViewUtils.transformToPx(padding.right, deviceDimensions.width),
                padding.top == 0 ? 0 : ViewUtils.transformToPx(padding.top, deviceDimensions.height), padding.bottom == 0 ? 0 : ViewUtils.transformToPx(padding.bottom, deviceDimensions.height));
        sdkInstance.logger.verbose(() -> transformPadding(toSet));
        return toSet;
    }

}
