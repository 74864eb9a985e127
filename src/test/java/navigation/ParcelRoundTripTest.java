/*
 * Writes navigation values into an Android Parcel and reads them back through their CREATORs,
 * checking that every field survives. The headers are built from rules 0 and 2 of
 * UiConfigParserTest.CONFIG, so this test depends on that config.
 */
package navigation;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;
import app.uiconfig.UiConfigParserTest;
import app.uiconfig.UiConfigParser;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParcelRoundTripTest {

  private static <T> T roundTrip(android.os.Parcelable value, android.os.Parcelable.Creator<?> creator) {
    // The Parcel comes from a shared pool and is given back by recycle() only after the value has
    // been read.
    Parcel parcel = Parcel.obtain();
    value.writeToParcel(parcel, 0);
    // Rewinding to 0 makes reading start where writing began; otherwise the creator would read
    // from the end.
    parcel.setDataPosition(0);
    @SuppressWarnings("unchecked")
    T read = (T) creator.createFromParcel(parcel);
    parcel.recycle();
    return read;
  }

  @Test
  public void navigationInstructionKeepsItsHeader() throws Exception {
    java.util.List<RawNavigationRule> rules =
        UiConfigParser.INSTANCE.parse(new JSONObject(UiConfigParserTest.CONFIG)).getRules();
    // Headers from rules 0 and 2; the loop below checks each one in the same way.
    InstructionHeader orders = rules.get(0).build().targetParameter;
    InstructionHeader sheet = rules.get(2).build().targetParameter;
    for (InstructionHeader header : new InstructionHeader[] {orders, sheet}) {
      NavigationInstruction instruction =
          new NavigationInstruction("ui/orders", "ui", new JSONObject("{\"a\":1}"), header);
      NavigationInstruction read = roundTrip(instruction, NavigationInstruction.CREATOR);
      assertEquals("ui/orders", read.rawUrl);
      assertEquals("{\"a\":1}", read.jsonParams.toString());
      // The headers are compared by their string form, so a field that toString leaves out would
      // go unchecked.
      assertEquals(header.toString(), read.parameter.toString());
    }
  }

  @Test
  public void overlayConfigKeepsDirectionsSizeAndDismissible() {
    // The style carries both directions and a size, and dismissible is false, so all four values
    // must cross the parcel.
    OverlayTransitionConfig config = new OverlayTransitionConfig(
        new ContainerStyle.ContainerStyleTransition(
            TransitionDirection.LEFT, TransitionDirection.CENTER_SHRINKING, new android.util.Size(10, 20)),
        false);
    OverlayTransitionConfig read = roundTrip(config, OverlayTransitionConfig.CREATOR);
    ContainerStyle.ContainerStyleTransition style = (ContainerStyle.ContainerStyleTransition) read.containerStyle;
    assertEquals(TransitionDirection.LEFT, style.showingFrom);
    assertEquals(TransitionDirection.CENTER_SHRINKING, style.dismissingTo);
    assertEquals(new android.util.Size(10, 20), style.size);
    assertEquals(false, read.dismissible);
    OverlayTransitionConfig none = roundTrip(
        new OverlayTransitionConfig(ContainerStyle.ContainerStyleNone.instance, true), OverlayTransitionConfig.CREATOR);
    // The style-less config is compared whole, so it relies on OverlayTransitionConfig equality
    // and on the read style matching ContainerStyleNone.instance.
    assertEquals(new OverlayTransitionConfig(ContainerStyle.ContainerStyleNone.instance, true), none);
  }
}
