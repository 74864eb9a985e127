/*
 * Parses a fixed JSON navigation config and checks the rules, headers, privileges, transitions and
 * tabs it yields, including which malformed entries are dropped and which fields fall back to
 * defaults. The same config also feeds the route store, whose static listener list and snapshot
 * are checked. A few direct calls cover size and colour parsing.
 */
package app.uiconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.util.Size;
import app.language.Language;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import navigation.AppConfig;
import navigation.BarPosition;
import navigation.BundleOptions;
import navigation.ContainerStyle;
import navigation.InstructionHeader;
import navigation.MergeStrategy;
import navigation.NavigationRule;
import navigation.OverlayTransitionConfig;
import navigation.PrivilegeDetail;
import navigation.ScrollSettings;
import navigation.StatusBarStyle;
import navigation.TransitionDirection;
import navigation.VisibilityMode;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UiConfigParserTest {
  /**
   * Single-quoted JSON, which the org.json parser accepts. Several entries are malformed on
   * purpose: the last rule has no path, one bar reaction value and one privilege are unknown, and
   * one privilege is a bare string.
   */
  public static final String CONFIG = "{'default-settings': {'home-url': 'https://shop.test/home'},"
      + "'rules': ["
      + " {'path': 'orders/list', 'title': 'Orders', 'title-i18n': {'ja': 'Chumon', 'EN': 'Orders'},"
      + "  'transition-style': {'type': 'push'}, 'scrollable': false, 'merge-strategy': 'override',"
      + "  'bar-reaction': {'nav-bar': 'hide-on-swipe', 'tab-bar': 'bogus'},"
      + "  'privileges': [{'match': {'url': '^https://pay'}, 'preferred': {'title': 'Pay',"
      + "      'transition-style': {'type': 'modal', 'closeable': false}}},"
      + "    {'match': {'url': 'login'}, 'redirect': {'path': 'login'}}, {'match': {'url': 'x'}}, 'junk']},"
      + " {'path': 'popup', 'transition-style': {'type': 'popup', 'showing': 'bottom', 'dismissing': 'top',"
      + "  'preferred-size': {'width': 300, 'height': 200}, 'dismissible': false}},"
      + " {'path': 'sheet', 'transition-style': {'type': 'sheet'}, 'status-bar-style': 'light', 'refresh': false,"
      + "  'tabs': [{'title': 'A', 'url': 'https://a'}, {'title': '', 'url': 'https://b'},"
      + "    {'title': 'C', 'url': 'https://c', 'title-i18n': {'zh': 'Bing'}}]},"
      + " {'title': 'no path'}]}";

  static AppConfig parse() throws Exception {
    return UiConfigParser.INSTANCE.parse(new JSONObject(CONFIG));
  }

  @Test
  public void rulesAndHeadersComeFromTheConfig() throws Exception {
    AppConfig config = parse();
    assertEquals("https://shop.test/home", config.getDefaultSettings().getHomeUrl());
    // A key missing from default-settings reads as an empty string.
    assertEquals("", config.getDefaultSettings().getLoginUrl());
    // Four rules are given, and the one without a path is left out.
    assertEquals(3, config.getRules().size());

    // Rules are kept as builders, and each test builds the one it checks.
    NavigationRule orders = config.getRules().get(0).build();
    assertEquals("orders/list", orders.path);
    // The config says override, which is read as REPLACE.
    assertEquals(MergeStrategy.REPLACE, orders.mergeStrategy);
    InstructionHeader header = orders.targetParameter;
    assertEquals("Orders", header.title);
    // Language keys match regardless of case, so ja and EN both map.
    assertEquals(Map.of(Language.JA, "Chumon", Language.EN, "Orders"), header.titleI18n);
    assertSame(BundleOptions.Push.INSTANCE, header.transition);
    assertSame(ScrollSettings.NotScrollable.INSTANCE, header.scroll);
    // The unknown tab-bar value is dropped, which leaves only the nav-bar entry, keyed as TOP_BAR.
    assertEquals(Map.of(BarPosition.TOP_BAR, VisibilityMode.HIDE_ON_SWIPE), header.barReaction);
    // This rule gives no refresh, and it reads as true.
    assertTrue(header.refresh);

    // Only two of the four privileges are kept. The one with a match but neither preferred nor
    // redirect is dropped, and so is the plain string.
    assertEquals(2, orders.privileges.size());
    assertEquals("^https://pay", orders.privileges.get(0).match.urlPattern);
    InstructionHeader preferred =
        ((PrivilegeDetail.PreferenceDetail) orders.privileges.get(0).detail).targetParameter;
    assertEquals("Pay", preferred.title);
    // The preferred header's own transition is a modal marked not closeable.
    assertEquals(new BundleOptions.Modal(false), preferred.transition);
    // Omitted fields come from the rule's own header.
    assertSame(ScrollSettings.NotScrollable.INSTANCE, preferred.scroll);
    assertEquals(header.titleI18n, preferred.titleI18n);
    assertEquals("login",
        ((PrivilegeDetail.RedirectDetail) orders.privileges.get(1).detail).redirect.pathPattern);
  }

  @Test
  public void popupAndSheetTransitionsAndTabs() throws Exception {
    AppConfig config = parse();
    OverlayTransitionConfig popup =
        ((BundleOptions.Overlay) config.getRules().get(1).build().targetParameter.transition).config;
    ContainerStyle.ContainerStyleTransition style =
        (ContainerStyle.ContainerStyleTransition) popup.containerStyle;
    assertEquals(TransitionDirection.BOTTOM, style.showingFrom);
    assertEquals(TransitionDirection.TOP, style.dismissingTo);
    assertEquals(new Size(300, 200), style.size);
    assertFalse(popup.dismissible);

    InstructionHeader sheet = config.getRules().get(2).build().targetParameter;
    OverlayTransitionConfig sheetConfig = ((BundleOptions.Overlay) sheet.transition).config;
    // A sheet has no container style, and dismissible is true when it is not given.
    assertSame(ContainerStyle.ContainerStyleNone.instance, sheetConfig.containerStyle);
    assertTrue(sheetConfig.dismissible);
    // The value light is read as LIGHT_CONTENT.
    assertEquals(StatusBarStyle.LIGHT_CONTENT, sheet.statusBarStyle);
    assertFalse(sheet.refresh);
    // Three tabs are given. The one with an empty title is dropped, so the C tab moves to index 1.
    assertEquals(2, sheet.tabs.size());
    assertEquals("https://c", sheet.tabs.get(1).url);
    assertEquals(Map.of(Language.ZH, "Bing"), sheet.tabs.get(1).titleI18n);
  }

  @Test
  public void theStoreBuildsRulesAndTellsItsListeners() throws Exception {
    List<String> calls = new ArrayList<>();
    UiConfigChangeListener listener = () -> calls.add("reload");
    // The listeners list is static, so the listener is removed in finally. Otherwise it would stay
    // registered for later tests if update threw.
    RouteConfigStore.listeners.add(listener);
    try {
      RouteConfigStore.INSTANCE.update(parse());
    } finally {
      RouteConfigStore.listeners.remove(listener);
    }
    assertEquals(List.of("reload"), calls);
    // The snapshot keeps rule order and leaves out the rule without a path, so popup is at index
    // 1.
    assertEquals("popup", RouteConfigStore.snapshot.rules.get(1).path);
  }

  @Test
  public void unknownSizesAndColoursFallBack() {
    // The fractional width 3.5 is truncated to 3.
    assertEquals(new Size(3, 4), UiConfigParser.INSTANCE.parseSize("3.5,4", new Size(1, 1)));
    // A value that lacks both parts returns the given fallback.
    assertEquals(new Size(1, 1), UiConfigParser.INSTANCE.parseSize("3", new Size(1, 1)));
    // Six hex digits get a full alpha of ff, and eight are read as alpha followed by RGB.
    assertEquals(Integer.valueOf(0xff00ff00), UiConfigParser.INSTANCE.Color("00ff00"));
    assertEquals(Integer.valueOf(0x80112233), UiConfigParser.INSTANCE.Color("80112233"));
    // A string that is not hex gives null, not a fallback colour.
    assertEquals(null, UiConfigParser.INSTANCE.Color("zz"));
  }
}
