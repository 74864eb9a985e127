/*
 * Camera barcode and QR scanner screen built on ZXingView, reporting each decoded text, or an
 * empty result on back press, to a ScanFactory found by key in onCreate. onCreateView picks the
 * code types from arguments or shop settings, inflates the matching layout, sets the decode
 * formats and scan box size, wires the flashlight toggle and registers the back handler. onResume
 * either starts scanning or, without camera permission, shows a dialog once until one of its two
 * actions clears permissionRequested. onDestroyView tears down the scanner view and removes the
 * back handler so a recreated view does not add a second one.
 */
package app.scanner;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.Insets;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.util.Size;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.OnBackPressedDispatcher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import app.barcode.CodeType;
import app.message.MessageDialog;
import kotlin.NoWhenBranchMatchedException;
import events.EventSender;
import logging.Logger;
import app.message.ActionStyle;
import app.message.MessageAction;
import app.overlay.AppFragmentBase;
import app.scan.ContentState;
import app.scan.ScanFactory;
import app.scan.ScanRegistry;
import app.scan.Scanner;
import app.theme.ThemeColors;
import app.uiconfig.ResourceHolder;
import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.core.ScanBoxView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;

import io.oneqr.app.android.starpayorderpos.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jp.alverex.android.espwebappbase.ui.activity.AppActivityBase;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import navigation.BundleOptions;
import navigation.StatusBarStyle;

import pos.core.ShopConfigManager;

public final class ScannerFragment extends AppFragmentBase implements QRCodeView.Delegate, Scanner {
    public static final int COMPANION = 0;

    /**
     * Held weakly so this fragment does not keep the listener alive; it is null when no key was
     * passed, and get() may return null once the listener is collected, in which case scan events
     * are dropped.
     */
    public WeakReference<ScanFactory> resultListener;

    public ZXingView scannerView;

    public ImageButton flashlightToggle;

    /**
     * Set when the permission dialog is shown and cleared by either of its actions; while true,
     * onResume neither shows the dialog again nor starts scanning.
     */
    public boolean permissionRequested;
    public OnBackPressedCallback backPressCallback;

    /**
     * Read in onCreateView: ordinal 0 clears the light status bar appearance, ordinal 1 sets it,
     * any other ordinal leaves the window unchanged.
     */
    public StatusBarStyle style = StatusBarStyle.DEFAULT;

    @Override
    public EventSender getPresenter() {
        return null;
    }

    @Override
    public BundleOptions getTransitionStyle() {
        return null;
    }

    /**
     * Resolves the listener once per fragment instance from the PROCESSOR_KEY argument; without
     * arguments or that key the reference stays null.
     */
    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        WeakReference<ScanFactory> weakReference = null;
        Bundle args = getArguments();
        if (args != null) {
            String key = args.getString("PROCESSOR_KEY");
            if (key != null) {
                weakReference = new WeakReference<>(ScanRegistry.shared.findByKey(key));
            }
        }
        resultListener = weakReference;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle bundle) {
        List<CodeType> barcodeTypes;
        Bundle args = getArguments();
        // Names in CODE_TYPE go through the enum's valueOf, which throws IllegalArgumentException
        // for an unknown name. Only a missing array falls back to the shop's configured types; an
        // empty array gives an empty list, so the barcode layout is used and no format is allowed.
        String barcodeTypesString[] = args != null ? args.getStringArray("CODE_TYPE") : null;
        if (barcodeTypesString != null) {
            barcodeTypes = new ArrayList<>();
            for (String type : barcodeTypesString) {
                CodeType typeEnum = CodeType.valueOf(type);
                if (typeEnum != null) {
                    barcodeTypes.add(typeEnum);
                }
            }
        } else {
            barcodeTypes = null;
        }
        if (barcodeTypes == null) {
            barcodeTypes = ShopConfigManager.INSTANCE.getShopInfo().getCodeTypes();
        }

        // The QR layout wins whenever QR_CODE is among the types, even alongside barcode types;
        // the scan box sizing below uses the same test.
        View contentView = inflater.inflate(barcodeTypes.contains(CodeType.QR_CODE) ? R.layout.qrcode_scanner_fragment : R.layout.barcode_scanner_fragment, container, false);

        Toolbar topBar = contentView.findViewById(R.id.scannerFragmentTopBar);
        Resources resources = ResourceHolder.resources;
        // ResourceHolder.resources must be set before this view is built, or creation fails here.
        if (resources == null) {
            throw new IllegalStateException("Not inited yet.");
        }
        topBar.setTitle(resources.getString(R.string.scan));
        topBar.setNavigationIcon(R.drawable.ic_espwebappbase_close_24);
        // SRC_IN tints only the icon's shape with highlightContent; API 29 and later use
        // BlendModeColorFilter, older versions the PorterDuff overload.
        Drawable navigationIcon = topBar.getNavigationIcon();
        if (navigationIcon != null) {
            if (Build.VERSION.SDK_INT >= 29) {
                    navigationIcon.setColorFilter(new BlendModeColorFilter(ContextCompat.getColor(requireContext(), R.color.highlightContent), BlendMode.SRC_IN));
                } else {
                    navigationIcon.setColorFilter(ContextCompat.getColor(requireContext(), R.color.highlightContent), PorterDuff.Mode.SRC_IN);
                }
        }
        topBar.setNavigationOnClickListener(new FlashlightClickListener(this, 1));

        // Apply the status bar icon appearance for the current style
        int sdkInt = Build.VERSION.SDK_INT;
        Activity activity = getActivity();
        Window window = activity != null ? activity.getWindow() : null;
        if (window != null) {
            // API 30 and later change the appearance through WindowInsetsController; older
            // versions toggle SYSTEM_UI_FLAG_LIGHT_STATUS_BAR on the decor view while keeping its
            // other flags.
            int ordinal = style.ordinal();
            if (ordinal == 0) {
                if (sdkInt >= 30) {
                    WindowInsetsController insetsController = window.getInsetsController();
                    if (insetsController != null) {
                        insetsController.setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
                    }
                } else {
                    View decorView = window.getDecorView();
                    decorView.setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
            } else if (ordinal == 1) {
                if (sdkInt >= 30) {
                    WindowInsetsController insetsController = window.getInsetsController();
                    if (insetsController != null) {
                        insetsController.setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
                    }
                } else {
                    View decorView = window.getDecorView();
                    decorView.setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
            }
        }

        View viewfinderView = contentView.findViewById(R.id.zxingview);
        scannerView = (ZXingView) viewfinderView;

        List<BarcodeFormat> formats = new ArrayList<>(barcodeTypes.size());
        for (CodeType type : barcodeTypes) {
            BarcodeFormat format;
            // The mapping relies on CodeType's declaration order: reordering or inserting
            // constants shifts it, and an ordinal above 14 throws NoWhenBranchMatchedException. A
            // duplicate type just adds a duplicate format.
            switch (type.ordinal()) {
                case 0:
                    format = BarcodeFormat.QR_CODE;
                    break;
                case 1:
                    format = BarcodeFormat.CODABAR;
                    break;
                case 2:
                    format = BarcodeFormat.CODE_128;
                    break;
                case 3:
                    format = BarcodeFormat.CODE_39;
                    break;
                case 4:
                    format = BarcodeFormat.DATA_MATRIX;
                    break;
                case 5:
                    format = BarcodeFormat.EAN_13;
                    break;
                case 6:
                    format = BarcodeFormat.EAN_8;
                    break;
                case 7:
                    format = BarcodeFormat.ITF;
                    break;
                case 8:
                    format = BarcodeFormat.MAXICODE;
                    break;
                case 9:
                    format = BarcodeFormat.PDF_417;
                    break;
                case 10:
                    format = BarcodeFormat.RSS_14;
                    break;
                case 11:
                    format = BarcodeFormat.RSS_EXPANDED;
                    break;
                case 12:
                    format = BarcodeFormat.UPC_A;
                    break;
                case 13:
                    format = BarcodeFormat.UPC_E;
                    break;
                case 14:
                    format = BarcodeFormat.UPC_EAN_EXTENSION;
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }
            formats.add(format);
        }
        // POSSIBLE_FORMATS limits decoding to the formats above, and TRY_HARDER has ZXing spend
        // more effort per frame for accuracy.
        Map<DecodeHintType, Object> hintMap = new LinkedHashMap<>();
        hintMap.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hintMap.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        ZXingView zXingView = scannerView;

        // Custom barcode type, decoded with the hint map
        zXingView.n = 8;
        zXingView.u = hintMap;
        if (hintMap.isEmpty()) {
            throw new RuntimeException("barcodeType \u4e3a BarcodeType.CUSTOM \u65f6 hintMap \u4e0d\u80fd\u4e3a\u7a7a");
        }
        zXingView.g();

        // Size comes from the usable screen width, dividing before multiplying so each step
        // truncates: QR gets a square two thirds wide, 1080 giving 720 by 720; barcodes get four
        // fifths of the width by two fifths of that, 1080 giving 864 by 864 / 5 * 2 = 344. Without
        // a screen size the state is Idle.
        ScanState result;
        if (barcodeTypes.contains(CodeType.QR_CODE)) {
            Size size = getScreenSize();
            if (size != null) {
                int side = size.getWidth() / 3 * 2;
                result = new ScanState.Dimensions(side, side);
            } else {
                result = ScanState.Idle.INSTANCE;
            }
        } else {
            Size size = getScreenSize();
            if (size != null) {
                int width = size.getWidth() / 5 * 4;
                int height = width / 5 * 2;
                result = new ScanState.Resolution(width, height);
            } else {
                result = ScanState.Idle.INSTANCE;
            }
        }
        // Barcode boxes set height with setBarcodeRectHeight and square QR boxes with
        // setRectHeight; for Idle the box keeps its layout size and only the logger is flushed.
        if (result instanceof ScanState.Resolution) {
            ZXingView zXingView2 = scannerView;
            ScanBoxView scanBoxView = zXingView2.getScanBoxView();
            ScanState.Resolution resolution = (ScanState.Resolution) result;
            scanBoxView.setRectWidth(resolution.width);
            scanBoxView.setBarcodeRectHeight(resolution.height);
        } else if (!(result instanceof ScanState.Dimensions)) {
            Logger.flush();
        } else {
            ZXingView zXingView3 = scannerView;
            ScanBoxView scanBoxView = zXingView3.getScanBoxView();
            ScanState.Dimensions dimensions = (ScanState.Dimensions) result;
            scanBoxView.setRectWidth(dimensions.width);
            scanBoxView.setRectHeight(dimensions.height);
        }
        ZXingView zXingView4 = scannerView;
        // Frames are decoded only inside the scan box, so the sizes above bound where codes are
        // read.
        zXingView4.getScanBoxView().setOnlyDecodeScanBoxArea(true);

        ZXingView scanner = scannerView;
        scanner.setDelegate(this);

        TextView messageLabel = contentView.findViewById(R.id.scannerFragmentMessageView);
        Bundle args2 = getArguments();
        // getString with a default already turns a missing key into an empty string; the null
        // check covers a fragment created without arguments.
        String message = args2 != null ? args2.getString("MESSAGE", "") : null;
        if (message == null) {
            message = "";
        }
        messageLabel.setText(message);

        View flashlightView = contentView.findViewById(R.id.scannerFragmentFlashlightToggle);
        flashlightToggle = (ImageButton) flashlightView;
        flashlightToggle.setActivated(false);
        ImageButton imageButton = flashlightToggle;
        imageButton.setOnClickListener(new FlashlightClickListener(this, 0));

        Camera camera;
        try {
            // Camera.open() returns the first back-facing camera or null when there is none, and
            // throws when opening fails; both cases count as no flash.
            camera = Camera.open();
        } catch (Throwable ex) {
            camera = null;
        }
        // The toggle stays visible only when the camera reports a usable flash mode
        boolean hasFlash;
        if (camera != null) {
            List<String> supportedFlashModes = camera.getParameters().getSupportedFlashModes();
            if (supportedFlashModes != null) {
                // A flash mode list holding only "off" means no flash; otherwise the device must
                // also declare the camera.flash feature.
                if (supportedFlashModes.size() == 1 && "off".equals(supportedFlashModes.get(0))) {
                    hasFlash = false;
                } else {
                    hasFlash = requireContext().getPackageManager().hasSystemFeature("android.hardware.camera.flash");
                }
            } else {
                hasFlash = false;
            }
            // Opened only to ask for the flash modes; the scanner view opens its own.
            camera.release();
        } else {
            hasFlash = false;
        }
        if (!hasFlash) {
            ImageButton imageButton3 = flashlightToggle;
            // INVISIBLE rather than GONE, so the button keeps its place in the layout.
            imageButton3.setVisibility(4);
        }

        // Cast to int because the scan box color setters take an int color; corners and scan line
        // share the theme accent.
        int color = (int) ThemeColors.current.accent;

        ZXingView zXingView5 = scannerView;
        ScanBoxView scanBoxView = zXingView5.getScanBoxView();
        scanBoxView.setCornerColor(color);
        scanBoxView.setScanLineColor(color);
        OnBackPressedDispatcher dispatcher = requireActivity().getOnBackPressedDispatcher();

        final class BackPressHandler extends Lambda implements Function1 {
            BackPressHandler() {
                super(1);
            }

            @Override
            public Object invoke(Object callback) {
                dispatchScanEvent(ContentState.ContentEmpty.shared);
                return Unit.INSTANCE;
            }
        }
        // The callback's lifecycle owner is the activity, not this view, so it must be removed in
        // onDestroyView; while enabled it takes back presses and reports ContentEmpty to the
        // listener instead of the default back handling.
        backPressCallback = androidx.activity.OnBackPressedDispatcherKt.addCallback(dispatcher, requireActivity(), true, new BackPressHandler());
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ZXingView zXingView = scannerView;

        // Failures during scanner teardown are only printed, so the back callback below is still
        // removed.
        try {
            zXingView.i();
            View view2 = zXingView.g;
            if (view2 != null) {
                view2.setVisibility(8);
            }
            if (zXingView.e != null) {
                zXingView.f.g();
                zXingView.f.setCamera(null);
                zXingView.e.release();
                zXingView.e = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        zXingView.h = null;
        // Clearing the field after removal leaves nothing for a later call to remove.
        OnBackPressedCallback callback = backPressCallback;
        if (callback != null) {
            callback.remove();
        }
        backPressCallback = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        scannerView.i();
    }

    @Override
    public void onResume() {
        super.onResume();
        Context context = requireContext();
        // 0 is PackageManager.PERMISSION_GRANTED; without it nothing is started, and the dialog
        // appears only while permissionRequested is false.
        if (!(context.checkSelfPermission("android.permission.CAMERA") == 0)) {
            if (permissionRequested) return;

            Resources resources = ResourceHolder.resources;
            if (resources == null) {
                throw new IllegalStateException("Not inited yet.");
            }
            String title = resources.getString(R.string.titlePermissionRequest);
            resources = ResourceHolder.resources;
            if (resources == null) {
                throw new IllegalStateException("Not inited yet.");
            }
            String message = resources.getString(R.string.msgPermissionRequestCamera);
            resources = ResourceHolder.resources;
            if (resources == null) {
                throw new IllegalStateException("Not inited yet.");
            }
            String string = resources.getString(R.string.cancel);
            resources = ResourceHolder.resources;
            if (resources == null) {
                throw new IllegalStateException("Not inited yet.");
            }
            String settingsLabel = resources.getString(R.string.settings);
            // Cancel only clears the flag; Settings opens the app details screen and clears it, so
            // after returning, onResume asks again if access is still missing.
            List<MessageAction> actionItems = Arrays.asList(
                    new MessageAction(string, ActionStyle.CANCEL, new DenyPermissionAction(this)),
                    new MessageAction(settingsLabel, ActionStyle.NORMAL, new OpenSettingsAction(this))
            );

            MessageDialog messageDialog = new MessageDialog();
            messageDialog.title = title;
            messageDialog.message = message;
            messageDialog.actionItems = actionItems;
            // Not cancelable, so the dialog closes only through an action that resets the flag.
            messageDialog.setCancelable(false);
            permissionRequested = true;
            FragmentActivity activity = getActivity();
            AppActivityBase base = activity instanceof AppActivityBase ? (AppActivityBase) activity : null;
            if (base != null) {
                base.showDialog(messageDialog);
            }
            return;
        }

        // Scanning starts on mainHandler 300 ms after a resume with permission granted.
        mainHandler.postDelayed(() -> scannerView.startSpotAndShowRect(), 300);
    }

    /**
     * Called when the scanner view cannot open the camera; shows a long toast and leaves the
     * screen open.
     */
    @Override
    public void onScanQRCodeOpenCameraError() {
        FragmentActivity activity = getActivity();
        Resources resources = ResourceHolder.resources;
        if (resources == null) {
            throw new IllegalStateException("Not inited yet.");
        }
        String message = resources.getString(R.string.msgFailedStaringCamera);
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Passes the event with the fragment's context and this fragment as the Scanner; if the
     * fragment is detached, requireContext throws and the event is dropped, as it is when no
     * listener is held.
     */
    public final void dispatchScanEvent(ContentState event) {
        Context context;
        try {
            context = requireContext();
        } catch (Exception ignore) {
            return;
        }
        WeakReference<ScanFactory> weakReference = resultListener;
        ScanFactory listener = weakReference != null ? weakReference.get() : null;
        if (listener != null) {
            listener.create(event, context, this);
        }
    }

    @Override
    public void onScanQRCodeSuccess(@Nullable String result) {
        if (result == null) {
            return;
        }

        dispatchScanEvent(new ContentState.ContentValue(result));
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
    }

    /**
     * Usable screen size in pixels, or null without a window manager or metrics. On API 30 and
     * later it is the window bounds minus navigation bar and cutout insets, counted even while
     * hidden, so 1080 by 2400 with a 126 pixel bottom bar gives 1080 by 2274; older versions use
     * Display.getSize.
     */
    public final Size getScreenSize() {
        if (Build.VERSION.SDK_INT >= 30) {
            Context context = requireContext();
            WindowManager windowManager = ContextCompat.getSystemService(context, WindowManager.class);
            WindowMetrics windowMetrics = windowManager != null ? windowManager.getCurrentWindowMetrics() : null;
            if (windowMetrics == null) {
                return null;
            }

            android.graphics.Rect screenBounds = windowMetrics.getBounds();
            Insets screenInset = windowMetrics.getWindowInsets().getInsetsIgnoringVisibility(WindowInsets.Type.navigationBars() | WindowInsets.Type.displayCutout());
            return new Size(screenBounds.width() - (screenInset.right + screenInset.left), screenBounds.height() - (screenInset.top + screenInset.bottom));
        }

        Context context2 = requireContext();
        WindowManager windowManager = ContextCompat.getSystemService(context2, WindowManager.class);
        Display display = windowManager != null ? windowManager.getDefaultDisplay() : null;
        if (display == null) {
            return null;
        }

        Point point = new Point();
        display.getSize(point);
        return new Size(point.x, point.y);
    }
}
