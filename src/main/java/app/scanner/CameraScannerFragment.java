/*
 * Hosts a CameraX scanning screen as an overlay fragment and reports each outcome to a ScanFactory
 * found in ScanRegistry through the PROCESSOR_KEY argument. onCreate resolves that processor and
 * installs a back-press handler. onCreateView inflates the layout and sizes the view finder from
 * the measured screen. onResume either asks for camera permission or schedules follow-up work 300
 * ms later, and startCamera binds the preview once the camera provider is ready. Scanned values
 * arrive through deliverResult and back presses send an empty state; both go through
 * notifyProcessor, which holds the processor only through a weak reference. The CODE_TYPE and
 * MESSAGE arguments set the finder's shape, its pulse and the caption.
 */
package app.scanner;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.SizeF;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.OnBackPressedDispatcher;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.widget.Toolbar;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;

import kotlin.Lazy;
import kotlin.Pair;
import kotlin.Unit;
import app.bridge.MiscUtilsKt;
import callbacks.CameraBindTask;
import callbacks.RefreshListener;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraInfo;
import app.barcode.CodeType;
import com.google.common.util.concurrent.ListenableFuture;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.view.ViewCompat;
import events.EventSender;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;

import io.oneqr.android.app.smartpos.view.CameraScannerResultHighlightView;
import io.oneqr.android.app.smartpos.view.CameraViewFinder;
import io.oneqr.app.android.starpayorderpos.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Lambda;
import kotlin.math.MathKt;
import navigation.BundleOptions;
import navigation.ContainerStyle;
import navigation.OverlayTransitionConfig;
import app.overlay.AppFragmentBase;
import kotlin.jvm.internal.Intrinsics;
import app.scan.ContentState;
import app.scan.ScanFactory;
import app.scan.Scanner;
import app.scan.ScanRegistry;

/**
 * Implements Scanner so that it can pass itself to ScanFactory.create as the scanner behind every
 * state it reports.
 */
public final class CameraScannerFragment extends AppFragmentBase implements Scanner {
    public static final int $r8$clinit = 0;
    public static final int COMPANION;
    public CameraViewFinder viewFinder;
    public PreviewView previewView;
    public CameraScannerResultHighlightView targetIndicator;
    public ImageButton torchToggle;
    /**
     * Pixel size of 36 dp on the current display, set in onCreateView; for example, 72 px at
     * density 2.0.
     */
    public float scaledDimension;
    public Camera camera;
    /**
     * Null when there is no PROCESSOR_KEY argument. Because the reference is weak, the processor
     * can be collected while this fragment lives, and any later states are then dropped.
     */
    public WeakReference<ScanFactory> processorRef;
    public OnBackPressedCallback backPressedCallback;
    public final String logTag;
    /**
     * A side of 0 means the top bar has not been measured yet. The size is captured on the first
     * sizing pass where either side is still zero and is kept after that.
     */
    public SizeF topBarSize;
    /**
     * Refreshed with the preview's current pixel size on every finder sizing pass.
     */
    public SizeF previewSize;
    /**
     * Starts true. PulseAnimatorListener restarts the pulse each time it ends, as long as this
     * flag stays true.
     */
    public boolean pulsing;
    /**
     * Launched from onResume with the camera permission whenever that permission is not yet
     * granted.
     */
    public final ActivityResultLauncher<String> permissionLauncher;
    /**
     * PulseAnimationFactory builds this on its first read. The factory reads viewFinder, so
     * reading it before onCreateView throws UninitializedPropertyAccessException.
     */
    public final Lazy pulseAnimation;

    static {
        COMPANION = 0;
    }

    public CameraScannerFragment() {
        logTag = "CameraScannerFragment";
        topBarSize = new SizeF(0.0F, 0.0F);
        previewSize = new SizeF(0.0F, 0.0F);
        pulsing = true;
        // Registers the camera permission request before the fragment is created.
        ActivityResultContracts.RequestPermission contract = new ActivityResultContracts.RequestPermission();
        RefreshListener callback = new RefreshListener(this);
        permissionLauncher = registerForActivityResult(contract, callback);
        final class PulseAnimationFactory extends Lambda implements Function0 {
            @Override
            public Object invoke() {
                // QR finders pulse on both axes, while other formats only widen. Example: for QR
                // the finder grows to 1.2x in both directions; otherwise it reaches 1.2x width at
                // unchanged height.
                boolean scansQr = CameraScannerFragment.scansQrCode(CameraScannerFragment.this);
                Float scale = 1.2F;
                Pair pair;
                if (scansQr) {
                    pair = new Pair<>(scale, scale);
                } else {
                    pair = new Pair<>(scale, 1.0F);
                }
                float scaleX = ((Number) pair.getFirst()).floatValue();
                float scaleY = ((Number) pair.getSecond()).floatValue();
                CameraViewFinder finderGrowX = CameraScannerFragment.this.viewFinder;
                if (finderGrowX == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewFinder");
                    throw null;
                }
                ObjectAnimator pulseX = ObjectAnimator.ofFloat(finderGrowX, View.SCALE_X, new float[]{1.0F, scaleX});
                CameraViewFinder finderGrowY = CameraScannerFragment.this.viewFinder;
                if (finderGrowY == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewFinder");
                    throw null;
                }
                ObjectAnimator pulseY = ObjectAnimator.ofFloat(finderGrowY, View.SCALE_Y, new float[]{1.0F, scaleY});
                CameraViewFinder finderShrinkX = CameraScannerFragment.this.viewFinder;
                if (finderShrinkX == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewFinder");
                    throw null;
                }
                ObjectAnimator pulseXShrink = ObjectAnimator.ofFloat(finderShrinkX, View.SCALE_X, new float[]{scaleX, 1.0F});
                CameraViewFinder finderShrinkY = CameraScannerFragment.this.viewFinder;
                if (finderShrinkY == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewFinder");
                    throw null;
                }
                ObjectAnimator pulseYShrink = ObjectAnimator.ofFloat(finderShrinkY, View.SCALE_Y, new float[]{scaleY, 1.0F});
                AnimatorSet animatorSet = new AnimatorSet();
                CameraScannerFragment cameraScannerFragment = CameraScannerFragment.this;
                // setDuration applies to each child animator, so growing and shrinking take 800 ms
                // each and one full cycle takes 1600 ms.
                animatorSet.setDuration(800L);
                // Every Builder call relates to pulseX, the animator passed to play(). X and Y
                // grow together, and both shrinks then start together once the growth ends.
                animatorSet.play(pulseX).with(pulseY).before(pulseXShrink).before(pulseYShrink);
                animatorSet.addListener(new PulseAnimatorListener(cameraScannerFragment));
                return animatorSet;
            }

            public PulseAnimationFactory() {
                super(0);
            }
        }
        pulseAnimation = MiscUtilsKt.lazyValue(new PulseAnimationFactory());
    }

    /**
     * Re-reads the arguments on every call, so the answer follows the Bundle as it is now.
     */
    public static final boolean scansQrCode(CameraScannerFragment fragment) {
        return fragment.getCodeTypes().contains(CodeType.QR_CODE);
    }

    /**
     * Maps each CODE_TYPE name with Enum.valueOf, which throws IllegalArgumentException for a name
     * outside CodeType. With no arguments or no such key, the four defaults are returned. An empty
     * array gives an empty list instead, and the finder is then sized and pulsed in its non-QR
     * form.
     */
    public final List<CodeType> getCodeTypes() {
        Bundle arguments = getArguments();
        List list = null;
        if (arguments != null) {
            String[] names = arguments.getStringArray("CODE_TYPE");
            if (names != null) {
                list = new ArrayList<>();
                for (String name : names) {
                    Intrinsics.checkExpressionValueIsNotNull(name, "it");
                    CodeType type = CodeType.valueOf(name);
                    if (type != null) {
                        list.add(type);
                    }
                }
            }
        }
        return list == null ? MiscUtilsKt.listOfArray(new CodeType[]{CodeType.QR_CODE, CodeType.CODE_128, CodeType.UPC_A, CodeType.EAN_13})
                : list;
    }

    /**
     * Needs previewView and viewFinder from onCreateView, or UninitializedPropertyAccessException
     * is thrown. CameraBindTask binds the camera once ProcessCameraProvider.getInstance completes.
     * Independently, the finder slides back to zero translation, and DelayedActionRunnable(this,
     * 1) runs when that slide ends.
     */
    public void startCamera() {
        PreviewView previewView = this.previewView;
        if (previewView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("previewView");
            throw null;
        }
        Context context = requireContext();
        ListenableFuture<ProcessCameraProvider> providerFuture = ProcessCameraProvider.getInstance(context);
        CameraBindTask bindTask = new CameraBindTask(providerFuture, this, previewView);
        // The main executor makes CameraBindTask run on the UI thread.
        providerFuture.addListener(bindTask, ContextCompat.getMainExecutor(context));
        View finder = this.viewFinder;
        if (finder == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewFinder");
            throw null;
        }
        finder.animate().translationX(0.0F).translationY(0.0F).withEndAction(new DelayedActionRunnable(this, 1)).start();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // If PROCESSOR_KEY is absent, processorRef stays null. If findByKey returns null, the
        // reference is empty. In either case notifyProcessor drops every state.
        Bundle arguments = getArguments();
        WeakReference reference = null;
        if (arguments != null) {
            String key = arguments.getString("PROCESSOR_KEY");
            if (key != null) {
                reference = new WeakReference<>(ScanRegistry.shared.findByKey(key));
            }
        }
        processorRef = reference;
        OnBackPressedDispatcher dispatcher = requireActivity().getOnBackPressedDispatcher();
        Intrinsics.checkExpressionValueIsNotNull(dispatcher, "requireActivity().onBackPressedDispatcher");
        final class BackPressHandler extends Lambda implements Function1 {
            @Override
            public Object invoke(Object o) {
                Intrinsics.checkParameterIsNotNull((OnBackPressedCallback) o, "$this$addCallback");
                CameraScannerFragment fragment = CameraScannerFragment.this;
                ContentState cancelled = ContentState.ContentEmpty.shared;
                int companion = CameraScannerFragment.COMPANION;
                fragment.notifyProcessor(cancelled);
                return Unit.INSTANCE;
            }

            public BackPressHandler() {
                super(1);
            }
        }
        // The callback is enabled and tied to the activity's lifecycle. While it exists, it takes
        // over back presses from the default handling and reports ContentEmpty to the processor.
        // onDestroyView removes it.
        backPressedCallback = androidx.activity.OnBackPressedDispatcherKt.addCallback(dispatcher, requireActivity(), true, new BackPressHandler());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        int zero = 0;
        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_camera_scanner, container,
                false);
        Toolbar topBar = (Toolbar) view.findViewById(R.id.scannerFragmentTopBar);
        Intrinsics.checkExpressionValueIsNotNull(topBar, "topBar");
        topBar.setTitle(getString(R.string.scan));
        topBar.setNavigationIcon(R.drawable.ic_espwebappbase_close_24);
        Drawable navigationIcon = topBar.getNavigationIcon();
        if (navigationIcon != null) {
            // BlendModeColorFilter needs API 29; older releases get the same SRC_IN tint through
            // the PorterDuff overload.
            if (Build.VERSION.SDK_INT >= 29) {
                Context context = requireContext();
                int color = ContextCompat.getColor(context, R.color.mainText);
                BlendMode mode = BlendMode.SRC_IN;
                navigationIcon.setColorFilter(new BlendModeColorFilter(color, mode));
            } else {
                Context context = requireContext();
                navigationIcon.setColorFilter(ContextCompat.getColor(context,
                        R.color.mainText), PorterDuff.Mode.SRC_IN);
            }
        }
        topBar.setNavigationOnClickListener(new ViewClickListener(this, 1));
        View finderView = view.findViewById(R.id.scannerFragmentCameraViewFinder);
        Intrinsics.checkExpressionValueIsNotNull(finderView, "view.findViewById(R.id.s\u2026FragmentCameraViewFinder)");
        this.viewFinder = (CameraViewFinder) finderView;
        View cameraPreview = view.findViewById(R.id.scannerFragmentCameraPreview);
        Intrinsics.checkExpressionValueIsNotNull(cameraPreview, "view.findViewById(R.id.s\u2026nerFragmentCameraPreview)");
        this.previewView = (PreviewView) cameraPreview;
        View indicatorView = view.findViewById(R.id.scannerFragmentTargetIndicator);
        Intrinsics.checkExpressionValueIsNotNull(indicatorView, "view.findViewById(R.id.s\u2026rFragmentTargetIndicator)");
        targetIndicator = (CameraScannerResultHighlightView) indicatorView;
        TextView messageView = (TextView) view.findViewById(R.id.scannerFragmentMessageView);
        Bundle arguments = getArguments();
        String message;
        if (arguments == null) {
            message = null;
        } else {
            message = arguments.getString("MESSAGE");
        }
        // A null or empty MESSAGE makes the caption INVISIBLE (4), which keeps its layout space.
        // Otherwise the text is set and the caption becomes VISIBLE (0).
        int messageEmpty = message != null && message.length() != 0 ? 0 : 1;
        int hidden = 4;
        if (messageEmpty != 0) {
            messageView.setVisibility(4);
        } else {
            messageView.setText(message);
            messageView.setVisibility(0);
        }
        View torchView = view.findViewById(R.id.scannerFragmentTorchToggle);
        ImageButton button = (ImageButton) torchView;
        Camera camera = this.camera;
        CameraInfo cameraInfo;
        int hasFlash;
        // The torch button is shown only if a camera is already bound and reports a flash unit;
        // otherwise it is INVISIBLE.
        if (camera != null && (cameraInfo = camera.getCameraInfo()) != null && cameraInfo.hasFlashUnit()) {
            hasFlash = 1;
        } else {
            hasFlash = 0;
        }
        button.setVisibility(hasFlash != 0 ? 0 : hidden);
        button.setOnClickListener(new ViewClickListener(this, 0));
        Intrinsics.checkExpressionValueIsNotNull(torchView, "view.findViewById<ImageB\u2026)\n            }\n        }");
        torchToggle = (ImageButton) torchView;
        // Sizes the view finder now if the layout is done, otherwise after the next layout pass.
        if (ViewCompat.isLaidOut(view) && !view.isLayoutRequested()) {
            // topBarSize is overwritten only while one of its sides is still zero, so later passes
            // keep the first real measurement.
            if ((topBarSize.getWidth() == 0.0F ? 1 : 0) != 0 || (topBarSize.getHeight() == 0.0F ? 1 : zero) != 0) {
                float barWidth = topBar.getWidth();
                float barHeight = topBar.getHeight();
                topBarSize = new SizeF(barWidth, barHeight);
            }
            FrameLayout previewForWidth = this.previewView;
            if (previewForWidth == null) {
                Intrinsics.throwUninitializedPropertyAccessException("previewView");
                throw null;
            }
            float previewWidth = previewForWidth.getWidth();
            FrameLayout previewForHeight = this.previewView;
            if (previewForHeight == null) {
                Intrinsics.throwUninitializedPropertyAccessException("previewView");
                throw null;
            }
            float previewHeight = previewForHeight.getHeight();
            previewSize = new SizeF(previewWidth, previewHeight);
            View finder = this.viewFinder;
            if (finder == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewFinder");
                throw null;
            }
            ViewGroup.LayoutParams layoutParams = finder.getLayoutParams();
            // The finder fits the shorter of the view's width and the height left below the top
            // bar. Example: a 1080x1920 view with a 168 px bar gives side 1080. With QR among the
            // code types the finder is 432x432 (1080/2.5); otherwise it is 675x432 (1080/1.6 wide
            // by 1080/2.5 high).
            int side = Math.min(view.getWidth(), view.getHeight() - (int) topBarSize.getHeight());
            boolean scansQr = getCodeTypes().contains(CodeType.QR_CODE);
            double sideLength = side;
            double finderHeight;
            if (scansQr) {
                finderHeight = sideLength / 2.5;
                layoutParams.width = MathKt.roundToInt(finderHeight);
            } else {
                layoutParams.width = MathKt.roundToInt(sideLength / 1.6);
                finderHeight = sideLength / 2.5;
            }
            layoutParams.height = MathKt.roundToInt(finderHeight);
            finder.setLayoutParams(layoutParams);
        } else {
            // The listener removes itself on its first call, so the finder is sized once, after
            // the first layout. It repeats the same steps as the immediate branch, using the
            // changed view's size.
            view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View changedView, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    Intrinsics.checkParameterIsNotNull(changedView, "view");
                    changedView.removeOnLayoutChangeListener(this);
                    float width = CameraScannerFragment.this.topBarSize.getWidth();
                    if ((width == 0.0F ? 1 : 0) != 0 || (CameraScannerFragment.this.topBarSize.getHeight() != 0.0F ? 0 : 1) != 0) {
                        CameraScannerFragment fragment = CameraScannerFragment.this;
                        float barWidth = topBar.getWidth();
                        float barHeight = topBar.getHeight();
                        fragment.topBarSize = new SizeF(barWidth, barHeight);
                    }
                    CameraScannerFragment fragment = CameraScannerFragment.this;
                    FrameLayout previewForWidth = CameraScannerFragment.this.previewView;
                    if (previewForWidth == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("previewView");
                        throw null;
                    }
                    float previewWidth = previewForWidth.getWidth();
                    FrameLayout previewForHeight = CameraScannerFragment.this.previewView;
                    if (previewForHeight == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("previewView");
                        throw null;
                    }
                    float previewHeight = previewForHeight.getHeight();
                    fragment.previewSize = new SizeF(previewWidth, previewHeight);
                    View finder = CameraScannerFragment.this.viewFinder;
                    if (finder == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("viewFinder");
                        throw null;
                    }
                    ViewGroup.LayoutParams layoutParams = finder.getLayoutParams();
                    int side = Math.min(changedView.getWidth(), changedView.getHeight() - (int) CameraScannerFragment.this.topBarSize.getHeight());
                    boolean scansQr = CameraScannerFragment.scansQrCode(CameraScannerFragment.this);
                    double sideLength = side;
                    double finderHeight;
                    if (scansQr) {
                        finderHeight = sideLength / 2.5;
                        layoutParams.width = MathKt.roundToInt(finderHeight);
                    } else {
                        layoutParams.width = MathKt.roundToInt(sideLength / 1.6);
                        finderHeight = sideLength / 2.5;
                    }
                    layoutParams.height = MathKt.roundToInt(finderHeight);
                    finder.setLayoutParams(layoutParams);
                }
            });
        }
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so this converts 36 dp to pixels; for example,
        // 108 px at density 3.0.
        scaledDimension = TypedValue.applyDimension(1, 36.0F, requireContext().getResources().getDisplayMetrics());
        ViewGroup root = (ViewGroup) view;
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // checkSelfPermission returns 0 (PERMISSION_GRANTED) when the permission is allowed.
        // Without it, the request dialog opens and its outcome goes to RefreshListener. With it,
        // DelayedActionRunnable(this, 0) is posted on the fragment's view to run 300 ms later.
        // This check runs on every resume.
        if ((requireContext().checkSelfPermission("android.permission.CAMERA") != 0 ? 0 : 1) == 0) {
            permissionLauncher.launch("android.permission.CAMERA", null);
        } else {
            requireView().postDelayed(new DelayedActionRunnable(this, 0), 300L);
        }
    }

    /**
     * Static entry point used by ScanResultAction to pass a scanned value on to the processor.
     */
    public static final void deliverResult(CameraScannerFragment cameraScannerFragment, ContentState state) {
        cameraScannerFragment.notifyProcessor(state);
    }

    /**
     * requireContext throws IllegalStateException once the fragment is detached. The state is then
     * dropped silently, just as it is when no processor was registered or the processor has been
     * collected. Otherwise the processor receives the state, the context and this fragment as its
     * Scanner.
     */
    public final void notifyProcessor(ContentState state) {
        Context context;
        try {
            context = requireContext();
        } catch (Exception e) {
            return;
        }
        WeakReference<ScanFactory> processorRef = this.processorRef;
        if (processorRef != null) {
            ScanFactory processor = processorRef.get();
            if (processor != null) {
                processor.create(state, context, this);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Removing the callback here stops it from taking back presses once the view is gone.
        // Nulling the field makes the null check skip it on any later call.
        super.onDestroyView();
        OnBackPressedCallback callback = this.backPressedCallback;
        if (callback != null) {
            callback.remove();
        }
        this.backPressedCallback = null;
    }

    @Override
    public EventSender getPresenter() {
        return null;
    }

    @Override
    public BundleOptions getTransitionStyle() {
        return new BundleOptions.Overlay(new OverlayTransitionConfig(ContainerStyle.ContainerStyleNone.instance, true));
    }
}
