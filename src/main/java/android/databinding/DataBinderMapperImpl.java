/*
 * Resolves data-bound layouts in two directions for the platform's data binding library.
 * getLayoutId turns a root view's tag string, such as "layout/rule_item_0", into a layout resource
 * id. getDataBinder turns that id plus the view into a binding object, after checking that the
 * view's tag is exactly the same string. The id lookup is a run of separate switch statements
 * tried one after another and ends in null when none matches, while the tag lookup is one string
 * switch that ends in 0. convertBrIdToString maps small integer ids to names through a fixed
 * nested table.
 */
package android.databinding;

import com.dteenergy.insight.R;
import com.dordavio.blueprint.databinding.ActionItemBinding;
import com.dordavio.blueprint.databinding.ActivityAddComfortSettingBinding;
import com.dordavio.blueprint.databinding.ActivityAddDeviceBinding;
import com.dordavio.blueprint.databinding.ActivityAddRuleBinding;
import com.dordavio.blueprint.databinding.ActivityAlexaActionsBinding;
import com.dordavio.blueprint.databinding.ActivityAlexaSetupBinding;
import com.dordavio.blueprint.databinding.ActivityAssetRequestBinding;
import com.dordavio.blueprint.databinding.ActivityChatBinding;
import com.dordavio.blueprint.databinding.ActivityCoachingWebviewBinding;
import com.dordavio.blueprint.databinding.ActivityCoordinatorDefaultBinding;
import com.dordavio.blueprint.databinding.ActivityCopyScheduleBinding;
import com.dordavio.blueprint.databinding.ActivityDayOneTypicalScheduleBinding;
import com.dordavio.blueprint.databinding.ActivityDefaultBinding;
import com.dordavio.blueprint.databinding.ActivityDefaultRecyclerBinding;
import com.dordavio.blueprint.databinding.ActivityDeviceConfigurationBinding;
import com.dordavio.blueprint.databinding.ActivityDeviceControlBinding;
import com.dordavio.blueprint.databinding.ActivityDeviceIconSelectionBinding;
import com.dordavio.blueprint.databinding.ActivityDeviceSettingsBinding;
import com.dordavio.blueprint.databinding.ActivityDeviceSetupBinding;
import com.dordavio.blueprint.databinding.ActivityEbSegueSelectionBinding;
import com.dordavio.blueprint.databinding.ActivityEbSettingsBinding;
import com.dordavio.blueprint.databinding.ActivityEditScheduleBinding;
import com.dordavio.blueprint.databinding.ActivityEnergyBridgeRequestBinding;
import com.dordavio.blueprint.databinding.ActivityFlagsBinding;
import com.dordavio.blueprint.databinding.ActivityGeofenceMarkerPositionBinding;
import com.dordavio.blueprint.databinding.ActivityGroupManagementBinding;
import com.dordavio.blueprint.databinding.ActivityHomeBinding;
import com.dordavio.blueprint.databinding.ActivityLaunchBinding;
import com.dordavio.blueprint.databinding.ActivityLogSettingsBinding;
import com.dordavio.blueprint.databinding.ActivityProjectCardBinding;
import com.dordavio.blueprint.databinding.ActivityPurchaseSubscriptionBinding;
import com.dordavio.blueprint.databinding.ActivitySettingsListBinding;
import com.dordavio.blueprint.databinding.ActivitySmartActionsBinding;
import com.dordavio.blueprint.databinding.ActivitySubscriptionCompareBinding;
import com.dordavio.blueprint.databinding.ActivitySubscriptionDowngradeRationaleBinding;
import com.dordavio.blueprint.databinding.ActivitySubscriptionMyPlanBinding;
import com.dordavio.blueprint.databinding.ActivitySubscriptionSelectBinding;
import com.dordavio.blueprint.databinding.ActivityThermostatControlBinding;
import com.dordavio.blueprint.databinding.ActivityThermostatSubsectionSettingsBinding;
import com.dordavio.blueprint.databinding.ActivityWebviewBinding;
import com.dordavio.blueprint.databinding.ActivityWebviewNoToolbarBinding;
import com.dordavio.blueprint.databinding.AddDeviceUpsellItemBinding;
import com.dordavio.blueprint.databinding.AlertDialogCredentialsBinding;
import com.dordavio.blueprint.databinding.AlwaysOnComparisonCardviewBinding;
import com.dordavio.blueprint.databinding.BottomSheetMultiSiteBinding;
import com.dordavio.blueprint.databinding.ChallengeEmptyCardviewBinding;
import com.dordavio.blueprint.databinding.ChallengeViewHeaderBinding;
import com.dordavio.blueprint.databinding.ChallengesCardviewBinding;
import com.dordavio.blueprint.databinding.ChannelRowBinding;
import com.dordavio.blueprint.databinding.ColorPickerBinding;
import com.dordavio.blueprint.databinding.ComfortSettingAddItemBinding;
import com.dordavio.blueprint.databinding.ComfortSettingMinimalItemBinding;
import com.dordavio.blueprint.databinding.ComfortSettingToggleableBinding;
import com.dordavio.blueprint.databinding.ConditionItemBinding;
import com.dordavio.blueprint.databinding.DaysOfWeekBinding;
import com.dordavio.blueprint.databinding.DeviceMetricAlertDialogBinding;
import com.dordavio.blueprint.databinding.DeviceMetricDialogTextItemBinding;
import com.dordavio.blueprint.databinding.DeviceMetricRowBinding;
import com.dordavio.blueprint.databinding.DeviceMetricsBreakdownBinding;
import com.dordavio.blueprint.databinding.DeviceSettingAddScheduleItemBinding;
import com.dordavio.blueprint.databinding.DeviceSettingBrightnessSliderBinding;
import com.dordavio.blueprint.databinding.DeviceSettingItemBinding;
import com.dordavio.blueprint.databinding.DeviceSettingSpinnerItemBinding;
import com.dordavio.blueprint.databinding.DeviceSettingSwitchItemBinding;
import com.dordavio.blueprint.databinding.DurationPickerDialogBinding;
import com.dordavio.blueprint.databinding.FactCardviewBinding;
import com.dordavio.blueprint.databinding.FactCardviewWithHeaderBinding;
import com.dordavio.blueprint.databinding.FeatureInfoCardviewBinding;
import com.dordavio.blueprint.databinding.FeatureToggleFlagBinding;
import com.dordavio.blueprint.databinding.FragmentAddRuleActionDoorLocksBinding;
import com.dordavio.blueprint.databinding.FragmentAddRuleActionLightsBinding;
import com.dordavio.blueprint.databinding.FragmentAddRuleActionPlugsBinding;
import com.dordavio.blueprint.databinding.FragmentAddRuleActionPushNotificationBinding;
import com.dordavio.blueprint.databinding.FragmentAddRuleActionScenesBinding;
import com.dordavio.blueprint.databinding.FragmentAddRuleActionThermostatBinding;
import com.dordavio.blueprint.databinding.FragmentAddRuleActionThermostatListBinding;
import com.dordavio.blueprint.databinding.FragmentAddRuleConditionDayAndTimeBinding;
import com.dordavio.blueprint.databinding.FragmentAddRuleConditionDeviceDoorLocksBinding;
import com.dordavio.blueprint.databinding.FragmentAddRuleConditionDeviceLightsSwitchesBinding;
import com.dordavio.blueprint.databinding.FragmentAddRuleConditionDevicePlugsBinding;
import com.dordavio.blueprint.databinding.FragmentAddRuleConditionDeviceSensorsBinding;
import com.dordavio.blueprint.databinding.FragmentAddRuleConditionDeviceThermostatBinding;
import com.dordavio.blueprint.databinding.FragmentAddRuleConditionEnergyUsageBinding;
import com.dordavio.blueprint.databinding.FragmentAddRuleConditionLocationBinding;
import com.dordavio.blueprint.databinding.FragmentAddRuleConditionModeBinding;
import com.dordavio.blueprint.databinding.FragmentAddRuleSelectActionBinding;
import com.dordavio.blueprint.databinding.FragmentAddRuleSelectConditionBinding;
import com.dordavio.blueprint.databinding.FragmentAddRuleSensorMoistureBinding;
import com.dordavio.blueprint.databinding.FragmentAddRuleSensorMotionBinding;
import com.dordavio.blueprint.databinding.FragmentAddRuleSensorOpenCloseBinding;
import com.dordavio.blueprint.databinding.FragmentAddRuleSensorSmokeBinding;
import com.dordavio.blueprint.databinding.FragmentBleScannerListBinding;
import com.dordavio.blueprint.databinding.FragmentChallengesBinding;
import com.dordavio.blueprint.databinding.FragmentDayScheduleBinding;
import com.dordavio.blueprint.databinding.FragmentDeviceCategoryBinding;
import com.dordavio.blueprint.databinding.FragmentDeviceDoorCategoryBinding;
import com.dordavio.blueprint.databinding.FragmentDeviceDoorLockControlItemBinding;
import com.dordavio.blueprint.databinding.FragmentDeviceHeaderBinding;
import com.dordavio.blueprint.databinding.FragmentDeviceIconItemBinding;
import com.dordavio.blueprint.databinding.FragmentDeviceItemBinding;
import com.dordavio.blueprint.databinding.FragmentDeviceManagerBinding;
import com.dordavio.blueprint.databinding.FragmentDeviceManagerEbRequestCardviewBinding;
import com.dordavio.blueprint.databinding.FragmentDeviceSetupBottomSheetBinding;
import com.dordavio.blueprint.databinding.FragmentDeviceStateControlItemBinding;
import com.dordavio.blueprint.databinding.FragmentDeviceWizardStepBinding;
import com.dordavio.blueprint.databinding.FragmentDeviceWizardSuccessBinding;
import com.dordavio.blueprint.databinding.FragmentDisaggregationAllBinding;
import com.dordavio.blueprint.databinding.FragmentDisaggregationAlwaysOnBinding;
import com.dordavio.blueprint.databinding.FragmentDisaggregationFridgeBinding;
import com.dordavio.blueprint.databinding.FragmentDisaggregationHvacBinding;
import com.dordavio.blueprint.databinding.FragmentEbsetupResetAcknowledgmentBinding;
import com.dordavio.blueprint.databinding.FragmentEbsetupWifiBinding;
import com.dordavio.blueprint.databinding.FragmentFeatureSneakPeakBinding;
import com.dordavio.blueprint.databinding.FragmentGasAmiDisaggregationBinding;
import com.dordavio.blueprint.databinding.FragmentGasAmrRequestDisaggregationBinding;
import com.dordavio.blueprint.databinding.FragmentGasAmrSyncDisaggregationBinding;
import com.dordavio.blueprint.databinding.FragmentGatheringUsageBinding;
import com.dordavio.blueprint.databinding.FragmentHeaderBinding;
import com.dordavio.blueprint.databinding.FragmentHelpCenterBinding;
import com.dordavio.blueprint.databinding.FragmentHomeOverflowBinding;
import com.dordavio.blueprint.databinding.FragmentHvacControlCardviewBinding;
import com.dordavio.blueprint.databinding.FragmentLoginBinding;
import com.dordavio.blueprint.databinding.FragmentNonAmiElectricityBinding;
import com.dordavio.blueprint.databinding.FragmentPlugConfigurationBinding;
import com.dordavio.blueprint.databinding.FragmentPreChatFormBinding;
import com.dordavio.blueprint.databinding.FragmentProjectcardsDetailsBinding;
import com.dordavio.blueprint.databinding.FragmentProjectcardsDetailsMaterialstoolsBinding;
import com.dordavio.blueprint.databinding.FragmentProjectcardsDetailsOverviewCardBinding;
import com.dordavio.blueprint.databinding.FragmentProjectcardsDetailsResourcesBinding;
import com.dordavio.blueprint.databinding.FragmentProjectcardsDetailsStepsBinding;
import com.dordavio.blueprint.databinding.FragmentProjectcardsListHeaderBinding;
import com.dordavio.blueprint.databinding.FragmentProjectcardsMainBinding;
import com.dordavio.blueprint.databinding.FragmentProjectcardsMainBottomCardBinding;
import com.dordavio.blueprint.databinding.FragmentProjectcardsMainTopCardBinding;
import com.dordavio.blueprint.databinding.FragmentRulesBinding;
import com.dordavio.blueprint.databinding.FragmentRulesCompactBinding;
import com.dordavio.blueprint.databinding.FragmentSettingsContainerBinding;
import com.dordavio.blueprint.databinding.FragmentUsageDialBinding;
import com.dordavio.blueprint.databinding.FragmentUsageElectricityBinding;
import com.dordavio.blueprint.databinding.FragmentUsageGasAmiBinding;
import com.dordavio.blueprint.databinding.FragmentUsageGasAmrBinding;
import com.dordavio.blueprint.databinding.FragmentUsageSubviewDecorBinding;
import com.dordavio.blueprint.databinding.FragmentWizardEcobeeAuthBinding;
import com.dordavio.blueprint.databinding.FragmentWizardEcobeeAuthIntroBinding;
import com.dordavio.blueprint.databinding.FragmentWizardEcobeeSuccessBinding;
import com.dordavio.blueprint.databinding.FragmentWizardEcobeeWelcomeBinding;
import com.dordavio.blueprint.databinding.FragmentWizardStepBinding;
import com.dordavio.blueprint.databinding.FragmentWizardZwaveExclusionBinding;
import com.dordavio.blueprint.databinding.FragmentWizardZwaveInclusionBinding;
import com.dordavio.blueprint.databinding.FragmentYearlyComparisonCardviewBinding;
import com.dordavio.blueprint.databinding.FridgeComparisonCardviewBinding;
import com.dordavio.blueprint.databinding.GroupDeviceItemBinding;
import com.dordavio.blueprint.databinding.GroupHeaderItemBinding;
import com.dordavio.blueprint.databinding.HvacCardContainerBinding;
import com.dordavio.blueprint.databinding.HvacControlCardviewFailedBinding;
import com.dordavio.blueprint.databinding.HvacControlDisabledBySubscriptionBinding;
import com.dordavio.blueprint.databinding.InAppNotificationBinding;
import com.dordavio.blueprint.databinding.ItemAvailableProjectBinding;
import com.dordavio.blueprint.databinding.ItemFaqArticleBinding;
import com.dordavio.blueprint.databinding.ItemListLearnMoreOptionBinding;
import com.dordavio.blueprint.databinding.ItemListSubsciptionHeaderBinding;
import com.dordavio.blueprint.databinding.ItemListTempUnitsBinding;
import com.dordavio.blueprint.databinding.NavdrawerItemBinding;
import com.dordavio.blueprint.databinding.ProjectcardsListFragmentBinding;
import com.dordavio.blueprint.databinding.ProjectcardsSingleCardRowBinding;
import com.dordavio.blueprint.databinding.ProjectcardsStepHighlightItemBinding;
import com.dordavio.blueprint.databinding.ProjectcardsStepItemBinding;
import com.dordavio.blueprint.databinding.ProjectcardsStepsFragmentBinding;
import com.dordavio.blueprint.databinding.ProjectcardsStepsHeaderBinding;
import com.dordavio.blueprint.databinding.ProjectcardsToolLayoutBinding;
import com.dordavio.blueprint.databinding.RuleDeviceListItemBinding;
import com.dordavio.blueprint.databinding.RuleDialogDeviceItemBinding;
import com.dordavio.blueprint.databinding.RuleItemBinding;
import com.dordavio.blueprint.databinding.RuleTimeConditionHeaderBinding;
import com.dordavio.blueprint.databinding.SelectActionConditionItemBinding;
import com.dordavio.blueprint.databinding.SettingsAdapterHeaderBinding;
import com.dordavio.blueprint.databinding.SmartActionItemBinding;
import com.dordavio.blueprint.databinding.SubscriptionBadgeBinding;
import com.dordavio.blueprint.databinding.SubscriptionDowngradeRationaleItemBinding;
import com.dordavio.blueprint.databinding.SubscriptionOptionDiffFooterBinding;
import com.dordavio.blueprint.databinding.SubscriptionOptionFooterLearnMoreBinding;
import com.dordavio.blueprint.databinding.TabViewBinding;
import com.dordavio.blueprint.databinding.TextOnlyCardviewBinding;
import com.dordavio.blueprint.databinding.ToolbarBinding;
import com.dordavio.blueprint.databinding.UsageTargetCardviewBinding;
import com.dordavio.blueprint.databinding.UsageTopLayoutBinding;
import com.dordavio.blueprint.databinding.UsageYtdComparisonCardviewBinding;
import com.dordavio.blueprint.databinding.WifiNetworkItemBinding;
import com.dordavio.blueprint.databinding.ZwaveAdvancedConfigDialogBinding;
import com.dordavio.widget.databinding.DayOfWeekTabInactiveBinding;
import com.dordavio.widget.databinding.PreferenceCategoryThemeBinding;
import com.dordavio.widget.databinding.PreferenceThemeBinding;
import com.dordavio.widget.recyclerview.databinding.SettingsItemBinding;
import com.dordavio.widget.snack.databinding.IndeterminateProgressSnackbarViewBinding;
import com.dordavio.widget.snack.databinding.IssueSnackbarViewBinding;
import com.dordavio.widget.snack.databinding.SnackbarViewBinding;

/**
 * Maps each data-bound layout resource id to its generated binding class, and each layout tag
 * string back to its resource id. Both directions must agree: a layout listed in getDataBinder
 * must have the same tag string in getLayoutId, or a view found through its tag cannot be bound.
 * Ids come from the app's R class and, for a few layouts, from com.dordavio.widget.R. Each case
 * uses one of the two, and the matching getLayoutId case returns an id from that same class.
 */
class DataBinderMapperImpl extends android.databinding.DataBinderMapper {
  /**
   * The class has no fields, so each call is answered from the switch statements and the static
   * table in InnerBrLookup alone. Any one instance behaves exactly like any other.
   */
  public DataBinderMapperImpl() {
  }

  /**
   * Picks the binding class for layoutId, but only after checking the tag on view. Control passes
   * through the switches below in order. None of them has a default branch, so an id that a switch
   * does not name drops to the next switch, and an id named nowhere reaches the final return null.
   * Case labels must be compile-time constants, so every R.layout field used here has to be a
   * static final int in the R class this is built against. A null view makes the first getTag call
   * throw NullPointerException.
   */
  @Override
  public android.databinding.ViewDataBinding getDataBinder(android.databinding.DataBindingComponent bindingComponent, android.view.View view, int layoutId) {
      // First group, from action_item through activity_coaching_webview. A match here returns or
      // throws before any later switch runs. If a later switch repeated one of these ids, its case
      // would never be reached, and the compiler rejects duplicate labels only inside a single
      // switch, not across switches.
      switch(layoutId) {
        // Worked trace: a view tagged "layout/action_item_0" passes both checks and yields an
        // ActionItemBinding. If that same view is passed with R.layout.toolbar instead, it reaches
        // the toolbar case and throws, because its tag is not "layout/toolbar_0".
        case R.layout.action_item:
          {
            // getTag returns Object, not String, so the checks below use equals and never cast. A
            // tag of another type simply fails the match; it does not throw ClassCastException.
            final Object tag = view.getTag();
            // A missing tag throws a plain RuntimeException, while a wrong tag throws
            // IllegalArgumentException just below. A caller that catches only
            // IllegalArgumentException will still see the null-tag case escape, because
            // RuntimeException is the wider type.
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            // The literal is the receiver of equals, so this test could not throw even on a null
            // tag; the null case is handled first with its own message. The match is exact and
            // case-sensitive, including the _0 suffix. Both "layout/action_item_1" and
            // "Layout/action_item_0" fail it.
            if (!"layout/action_item_0".equals(tag)) {
              // String concatenation calls String.valueOf on the tag, so the message shows
              // whatever the tag's toString returns. A tag holding the Integer 5 would produce
              // "The tag for action_item is invalid. Received: 5".
              throw new java.lang.IllegalArgumentException("The tag for action_item is invalid. Received: " + tag);
            }
            // bindingComponent is passed through without any check here; whether null is accepted
            // is up to the binding's constructor. Returning ends the method, so no later switch is
            // consulted for this id.
            return new ActionItemBinding(bindingComponent, view);
          }
        // Same tag contract as action_item: only "layout/activity_add_comfort_setting_0" is
        // accepted. getLayoutId maps that same string back to this id, so the round trip tag to id
        // to binding closes for views found through their tag.
        case R.layout.activity_add_comfort_setting:
          {
            // Each case reads the tag once into a final local. The null test, the equals test and
            // the exception message therefore all see the same object.
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/activity_add_comfort_setting_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for activity_add_comfort_setting is invalid. Received: " + tag);
            }
            return new ActivityAddComfortSettingBinding(bindingComponent, view);
          }
        // The tag string differs from the layout name only by the "layout/" prefix and the "_0"
        // suffix. Renaming the layout means changing the case label, the literal, the message text
        // and the getLayoutId case together. Otherwise the tag check here rejects views that the
        // lookup found.
        case R.layout.activity_add_device:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/activity_add_device_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for activity_add_device is invalid. Received: " + tag);
            }
            return new ActivityAddDeviceBinding(bindingComponent, view);
          }
        // Worked example: getLayoutId("layout/activity_add_rule_0") returns
        // R.layout.activity_add_rule, and passing that id here with the same view returns an
        // ActivityAddRuleBinding. Passing the same id with a view tagged for activity_add_device
        // throws IllegalArgumentException naming activity_add_rule.
        case R.layout.activity_add_rule:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/activity_add_rule_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for activity_add_rule is invalid. Received: " + tag);
            }
            return new ActivityAddRuleBinding(bindingComponent, view);
          }
        // This case and the next differ only in layout and binding type. Each checks its own tag,
        // so a view from one layout passed with the other's id throws instead of being bound to
        // the wrong class.
        case R.layout.activity_alexa_actions:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/activity_alexa_actions_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for activity_alexa_actions is invalid. Received: " + tag);
            }
            return new ActivityAlexaActionsBinding(bindingComponent, view);
          }
        case R.layout.activity_alexa_setup:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/activity_alexa_setup_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for activity_alexa_setup is invalid. Received: " + tag);
            }
            return new ActivityAlexaSetupBinding(bindingComponent, view);
          }
        // A view with no tag throws "view must have a tag" here even though the id matched. The id
        // alone is never enough to build a binding; the tag must agree with it as well.
        case R.layout.activity_asset_request:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/activity_asset_request_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for activity_asset_request is invalid. Received: " + tag);
            }
            return new ActivityAssetRequestBinding(bindingComponent, view);
          }
        // getLayoutId maps "layout/activity_chat_0" to this id, and this case accepts only that
        // same text, so the two literals must stay identical.
        case R.layout.activity_chat:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/activity_chat_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for activity_chat is invalid. Received: " + tag);
            }
            return new ActivityChatBinding(bindingComponent, view);
          }
        // Last case of the first switch. An id that has not matched by this point leaves the
        // switch with nothing thrown and moves on to the next switch, which starts at
        // activity_coordinator_default.
        case R.layout.activity_coaching_webview:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/activity_coaching_webview_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for activity_coaching_webview is invalid. Received: " + tag);
            }
            return new ActivityCoachingWebviewBinding(bindingComponent, view);
          }
      }
      // Second group, with only two layouts. Splitting the cases across many switches does not
      // change results: each case returns or throws on its own, so the set of ids handled is the
      // union of all the switches.
      switch(layoutId) {
        // The only accepted value is "layout/activity_coordinator_default_0". A view tagged
        // "layout/activity_default_0" but passed with this id fails, because the two names share
        // only their ending.
        case R.layout.activity_coordinator_default:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/activity_coordinator_default_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for activity_coordinator_default is invalid. Received: " + tag);
            }
            return new ActivityCoordinatorDefaultBinding(bindingComponent, view);
          }
        // Closes the second switch. These cases only read the view's tag, so an unmatched id
        // reaches the next switch with no state changed.
        case R.layout.activity_copy_schedule:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/activity_copy_schedule_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for activity_copy_schedule is invalid. Received: " + tag);
            }
            return new ActivityCopyScheduleBinding(bindingComponent, view);
          }
      }
      // Largest activity group, from activity_day_one_typical_schedule to activity_log_settings.
      // An id reaching this switch has already failed to match the two switches above.
      switch(layoutId) {
        // Accepts only the full layout name between the fixed prefix and suffix. A shortened form
        // such as "layout/activity_day_one_0" would fail the check and throw.
        case R.layout.activity_day_one_typical_schedule:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/activity_day_one_typical_schedule_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for activity_day_one_typical_schedule is invalid. Received: " + tag);
            }
            return new ActivityDayOneTypicalScheduleBinding(bindingComponent, view);
          }
        // activity_default uses the plain default binding. Its id and tag are distinct from those
        // of activity_coordinator_default, which is matched in the previous switch.
        case R.layout.activity_default:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/activity_default_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for activity_default is invalid. Received: " + tag);
            }
            return new ActivityDefaultBinding(bindingComponent, view);
          }
        // activity_default and activity_default_recycler share a prefix but are separate exact
        // strings. A view tagged "layout/activity_default_0" given with
        // R.layout.activity_default_recycler fails here, since equals does no prefix matching.
        case R.layout.activity_default_recycler:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/activity_default_recycler_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for activity_default_recycler is invalid. Received: " + tag);
            }
            return new ActivityDefaultRecyclerBinding(bindingComponent, view);
          }
        // Configuration, control, icon selection, settings and setup layouts follow one another
        // here. Each has its own id, so their order inside this switch has no effect on which
        // binding is returned.
        case R.layout.activity_device_configuration:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/activity_device_configuration_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for activity_device_configuration is invalid. Received: " + tag);
            }
            return new ActivityDeviceConfigurationBinding(bindingComponent, view);
          }
        // Accepts only "layout/activity_device_control_0". getLayoutId answers
        // R.layout.activity_device_control for that text, which keeps this pair consistent.
        case R.layout.activity_device_control:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/activity_device_control_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for activity_device_control is invalid. Received: " + tag);
            }
            return new ActivityDeviceControlBinding(bindingComponent, view);
          }
        // For R.layout.activity_device_icon_selection, getLayoutId maps
        // "layout/activity_device_icon_selection_0" to this id. A view found by its tag therefore
        // arrives here carrying the matching tag.
        case R.layout.activity_device_icon_selection:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/activity_device_icon_selection_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for activity_device_icon_selection is invalid. Received: " + tag);
            }
            return new ActivityDeviceIconSelectionBinding(bindingComponent, view);
          }
        // A view tagged "layout/activity_device_setup_0" but passed with
        // R.layout.activity_device_settings throws here. The message names
        // activity_device_settings as the layout and shows the setup tag as the value received.
        case R.layout.activity_device_settings:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/activity_device_settings_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for activity_device_settings is invalid. Received: " + tag);
            }
            return new ActivityDeviceSettingsBinding(bindingComponent, view);
          }
        // activity_device_setup ends the run of device activity layouts. Setup-related fragment
        // layouts such as fragment_device_setup_bottom_sheet have their own ids and are matched in
        // a later switch.
        case R.layout.activity_device_setup:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/activity_device_setup_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for activity_device_setup is invalid. Received: " + tag);
            }
            return new ActivityDeviceSetupBinding(bindingComponent, view);
          }
        // The eb names are used as they stand. activity_eb_segue_selection and
        // activity_eb_settings are distinct ids with distinct tags, and each is tested in its own
        // case.
        case R.layout.activity_eb_segue_selection:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/activity_eb_segue_selection_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for activity_eb_segue_selection is invalid. Received: " + tag);
            }
            return new ActivityEbSegueSelectionBinding(bindingComponent, view);
          }
        case R.layout.activity_eb_settings:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/activity_eb_settings_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for activity_eb_settings is invalid. Received: " + tag);
            }
            return new ActivityEbSettingsBinding(bindingComponent, view);
          }
        // A wrong tag throws before any binding is built. A failed check therefore creates no
        // ActivityEditScheduleBinding at all.
        case R.layout.activity_edit_schedule:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/activity_edit_schedule_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for activity_edit_schedule is invalid. Received: " + tag);
            }
            return new ActivityEditScheduleBinding(bindingComponent, view);
          }
        // Accepts only "layout/activity_energy_bridge_request_0". The getLayoutId case for that
        // text returns this same app-level id.
        case R.layout.activity_energy_bridge_request:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/activity_energy_bridge_request_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for activity_energy_bridge_request is invalid. Received: " + tag);
            }
            return new ActivityEnergyBridgeRequestBinding(bindingComponent, view);
          }
        // activity_flags gets no special handling: it goes through the same null check, exact tag
        // check and construction as the other cases.
        case R.layout.activity_flags:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/activity_flags_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for activity_flags is invalid. Received: " + tag);
            }
            return new ActivityFlagsBinding(bindingComponent, view);
          }
        // The geofence marker layout's id and tag pair up with the getLayoutId case for
        // "layout/activity_geofence_marker_position_0".
        case R.layout.activity_geofence_marker_position:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/activity_geofence_marker_position_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for activity_geofence_marker_position is invalid. Received: " + tag);
            }
            return new ActivityGeofenceMarkerPositionBinding(bindingComponent, view);
          }
        // The group management binding is returned only for its own tag. The same view passed with
        // R.layout.group_header_item or R.layout.group_device_item fails, because those cases
        // expect their own strings.
        case R.layout.activity_group_management:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/activity_group_management_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for activity_group_management is invalid. Received: " + tag);
            }
            return new ActivityGroupManagementBinding(bindingComponent, view);
          }
        // activity_home sits in the same switch as activity_launch and activity_log_settings. The
        // compiler rejects equal labels within one switch, so these ids are known to differ from
        // one another.
        case R.layout.activity_home:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/activity_home_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for activity_home is invalid. Received: " + tag);
            }
            return new ActivityHomeBinding(bindingComponent, view);
          }
        // activity_launch is checked like any other layout. A launch view without the tag
        // "layout/activity_launch_0" throws rather than being bound.
        case R.layout.activity_launch:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/activity_launch_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for activity_launch is invalid. Received: " + tag);
            }
            return new ActivityLaunchBinding(bindingComponent, view);
          }
        // Last case of this group. activity_log_settings and its tag pair with the getLayoutId
        // case that returns R.layout.activity_log_settings.
        case R.layout.activity_log_settings:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/activity_log_settings_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for activity_log_settings is invalid. Received: " + tag);
            }
            return new ActivityLogSettingsBinding(bindingComponent, view);
          }
      }
      // Short group for activity_project_card and activity_purchase_subscription. It is reached
      // only by ids that none of the activity switches above matched.
      switch(layoutId) {
        // activity_project_card is separate from the fragment_projectcards and projectcards
        // layouts matched later. Its tag must read "layout/activity_project_card_0" exactly.
        case R.layout.activity_project_card:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/activity_project_card_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for activity_project_card is invalid. Received: " + tag);
            }
            return new ActivityProjectCardBinding(bindingComponent, view);
          }
        // Ends this short group. The other activity_subscription layouts follow in the next
        // switch, after activity_settings_list.
        case R.layout.activity_purchase_subscription:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/activity_purchase_subscription_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for activity_purchase_subscription is invalid. Received: " + tag);
            }
            return new ActivityPurchaseSubscriptionBinding(bindingComponent, view);
          }
      }
      // Settings list, smart actions and the subscription activity screens. Each case throws as
      // soon as the tag disagrees, so a mismatch here never falls through to a later switch.
      switch(layoutId) {
        case R.layout.activity_settings_list:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/activity_settings_list_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for activity_settings_list is invalid. Received: " + tag);
            }
            return new ActivitySettingsListBinding(bindingComponent, view);
          }
        // activity_smart_actions is a different layout from smart_action_item, which is matched in
        // a later switch. The tag "layout/smart_action_item_0" fails here.
        case R.layout.activity_smart_actions:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/activity_smart_actions_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for activity_smart_actions is invalid. Received: " + tag);
            }
            return new ActivitySmartActionsBinding(bindingComponent, view);
          }
        // The compare screen accepts only "layout/activity_subscription_compare_0". getLayoutId
        // maps that text back to R.layout.activity_subscription_compare.
        case R.layout.activity_subscription_compare:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/activity_subscription_compare_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for activity_subscription_compare is invalid. Received: " + tag);
            }
            return new ActivitySubscriptionCompareBinding(bindingComponent, view);
          }
        // The rationale activity uses "layout/activity_subscription_downgrade_rationale_0". The
        // item layout subscription_downgrade_rationale_item has its own id and tag and is matched
        // much later, so the two never share a case.
        case R.layout.activity_subscription_downgrade_rationale:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/activity_subscription_downgrade_rationale_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for activity_subscription_downgrade_rationale is invalid. Received: " + tag);
            }
            return new ActivitySubscriptionDowngradeRationaleBinding(bindingComponent, view);
          }
        // The my_plan name is used as it stands. Its tag literal and message both spell the full
        // layout name, and getLayoutId returns this id for that tag.
        case R.layout.activity_subscription_my_plan:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/activity_subscription_my_plan_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for activity_subscription_my_plan is invalid. Received: " + tag);
            }
            return new ActivitySubscriptionMyPlanBinding(bindingComponent, view);
          }
        // getLayoutId returns R.layout.activity_subscription_select for
        // "layout/activity_subscription_select_0", the only tag this case accepts.
        case R.layout.activity_subscription_select:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/activity_subscription_select_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for activity_subscription_select is invalid. Received: " + tag);
            }
            return new ActivitySubscriptionSelectBinding(bindingComponent, view);
          }
      }
      // Two thermostat activity layouts. An id not found here continues to the webview group next.
      switch(layoutId) {
        case R.layout.activity_thermostat_control:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/activity_thermostat_control_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for activity_thermostat_control is invalid. Received: " + tag);
            }
            return new ActivityThermostatControlBinding(bindingComponent, view);
          }
        // thermostat_subsection_settings and thermostat_control are tested by exact string, so
        // neither name's tag can be accepted in the other's case.
        case R.layout.activity_thermostat_subsection_settings:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/activity_thermostat_subsection_settings_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for activity_thermostat_subsection_settings is invalid. Received: " + tag);
            }
            return new ActivityThermostatSubsectionSettingsBinding(bindingComponent, view);
          }
      }
      // Mixes two activity layouts with add_device_upsell_item and alert_dialog_credentials. The
      // switches are therefore not split by layout kind; only the id value decides which case
      // runs.
      switch(layoutId) {
        // Accepts only "layout/activity_webview_0". activity_coaching_webview, matched in the
        // first switch, has a different id and tag.
        case R.layout.activity_webview:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/activity_webview_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for activity_webview is invalid. Received: " + tag);
            }
            return new ActivityWebviewBinding(bindingComponent, view);
          }
        // The no_toolbar variant has its own id and tag. A view from activity_webview_no_toolbar
        // passed with R.layout.activity_webview throws, and the message reports activity_webview
        // as the layout.
        case R.layout.activity_webview_no_toolbar:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/activity_webview_no_toolbar_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for activity_webview_no_toolbar is invalid. Received: " + tag);
            }
            return new ActivityWebviewNoToolbarBinding(bindingComponent, view);
          }
        // add_device_upsell_item is an item layout, not an activity, yet it follows the same
        // contract. The view must carry "layout/add_device_upsell_item_0" or the call throws.
        case R.layout.add_device_upsell_item:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/add_device_upsell_item_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for add_device_upsell_item is invalid. Received: " + tag);
            }
            return new AddDeviceUpsellItemBinding(bindingComponent, view);
          }
        // Dialog content goes through the same tag check as activities. A dialog view with no tag
        // throws the plain RuntimeException, not IllegalArgumentException.
        case R.layout.alert_dialog_credentials:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/alert_dialog_credentials_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for alert_dialog_credentials is invalid. Received: " + tag);
            }
            return new AlertDialogCredentialsBinding(bindingComponent, view);
          }
      }
      // Challenge cards and channel_row. These ids did not match any of the activity-oriented
      // switches above.
      switch(layoutId) {
        case R.layout.challenge_empty_cardview:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/challenge_empty_cardview_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for challenge_empty_cardview is invalid. Received: " + tag);
            }
            return new ChallengeEmptyCardviewBinding(bindingComponent, view);
          }
        // The header accepts only "layout/challenge_view_header_0". It is not interchangeable with
        // the card layouts beside it, even though they share the challenge prefix.
        case R.layout.challenge_view_header:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/challenge_view_header_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for challenge_view_header is invalid. Received: " + tag);
            }
            return new ChallengeViewHeaderBinding(bindingComponent, view);
          }
        // challenges_cardview and challenge_empty_cardview differ in their first word. Exact
        // equals keeps "layout/challenge_empty_cardview_0" from being accepted here.
        case R.layout.challenges_cardview:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/challenges_cardview_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for challenges_cardview is invalid. Received: " + tag);
            }
            return new ChallengesCardviewBinding(bindingComponent, view);
          }
        // channel_row ends this group. getLayoutId answers R.layout.channel_row for
        // "layout/channel_row_0".
        case R.layout.channel_row:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/channel_row_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for channel_row is invalid. Received: " + tag);
            }
            return new ChannelRowBinding(bindingComponent, view);
          }
      }
      // Two-case group for color_picker and comfort_setting_add_item. The comfort setting family
      // continues in the next switch.
      switch(layoutId) {
        case R.layout.color_picker:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/color_picker_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for color_picker is invalid. Received: " + tag);
            }
            return new ColorPickerBinding(bindingComponent, view);
          }
        // The add-item variant of the comfort setting layouts. Its tag differs from the minimal
        // and toggleable variants matched next, so none can stand in for another.
        case R.layout.comfort_setting_add_item:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/comfort_setting_add_item_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for comfort_setting_add_item is invalid. Received: " + tag);
            }
            return new ComfortSettingAddItemBinding(bindingComponent, view);
          }
      }
      // The remaining comfort setting layouts plus condition_item. All of these take their ids
      // from the app's R class.
      switch(layoutId) {
        case R.layout.comfort_setting_minimal_item:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/comfort_setting_minimal_item_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for comfort_setting_minimal_item is invalid. Received: " + tag);
            }
            return new ComfortSettingMinimalItemBinding(bindingComponent, view);
          }
        case R.layout.comfort_setting_toggleable:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/comfort_setting_toggleable_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for comfort_setting_toggleable is invalid. Received: " + tag);
            }
            return new ComfortSettingToggleableBinding(bindingComponent, view);
          }
        // condition_item is the only condition layout in this group. The rule condition fragments
        // have their own ids in later switches.
        case R.layout.condition_item:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/condition_item_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for condition_item is invalid. Received: " + tag);
            }
            return new ConditionItemBinding(bindingComponent, view);
          }
      }
      // Mixes the two R classes: day_of_week_tab_inactive is keyed on the widget library's R,
      // while days_of_week is keyed on the app's R. Both labels sit in one switch, so their values
      // must differ or the switch will not compile.
      switch(layoutId) {
        // Worked pair: getLayoutId("layout/day_of_week_tab_inactive_0") returns this
        // widget-library field, and passing it here with that view returns a
        // DayOfWeekTabInactiveBinding. The tag text itself gives no hint of which R class owns the
        // layout.
        case com.dordavio.widget.R.layout.day_of_week_tab_inactive:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/day_of_week_tab_inactive_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for day_of_week_tab_inactive is invalid. Received: " + tag);
            }
            return new DayOfWeekTabInactiveBinding(bindingComponent, view);
          }
        // days_of_week uses the app's R even though it shares a switch with a widget-library id.
        // Which R supplies the label is decided case by case, not per switch.
        case R.layout.days_of_week:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/days_of_week_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for days_of_week is invalid. Received: " + tag);
            }
            return new DaysOfWeekBinding(bindingComponent, view);
          }
      }
      // Device metric and device setting layouts. Nine distinct ids live in this one switch, so
      // the compiler has already checked that they are unequal.
      switch(layoutId) {
        case R.layout.device_metric_alert_dialog:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/device_metric_alert_dialog_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for device_metric_alert_dialog is invalid. Received: " + tag);
            }
            return new DeviceMetricAlertDialogBinding(bindingComponent, view);
          }
        // The dialog text item accepts only "layout/device_metric_dialog_text_item_0". It is
        // distinct from the alert dialog layout just above.
        case R.layout.device_metric_dialog_text_item:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/device_metric_dialog_text_item_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for device_metric_dialog_text_item is invalid. Received: " + tag);
            }
            return new DeviceMetricDialogTextItemBinding(bindingComponent, view);
          }
        // device_metric_row and device_metrics_breakdown differ by one letter. Exact tag
        // comparison stops a view tagged "layout/device_metrics_breakdown_0" from being bound as a
        // row.
        case R.layout.device_metric_row:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/device_metric_row_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for device_metric_row is invalid. Received: " + tag);
            }
            return new DeviceMetricRowBinding(bindingComponent, view);
          }
        case R.layout.device_metrics_breakdown:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/device_metrics_breakdown_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for device_metrics_breakdown is invalid. Received: " + tag);
            }
            return new DeviceMetricsBreakdownBinding(bindingComponent, view);
          }
        // The add-schedule item is one of several device_setting layouts. Each has its own tag, so
        // a view inflated from one cannot be bound through another's id.
        case R.layout.device_setting_add_schedule_item:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/device_setting_add_schedule_item_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for device_setting_add_schedule_item is invalid. Received: " + tag);
            }
            return new DeviceSettingAddScheduleItemBinding(bindingComponent, view);
          }
        // The brightness slider is checked like the other setting items. A slider view passed with
        // R.layout.device_setting_item throws, because the tags differ.
        case R.layout.device_setting_brightness_slider:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/device_setting_brightness_slider_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for device_setting_brightness_slider is invalid. Received: " + tag);
            }
            return new DeviceSettingBrightnessSliderBinding(bindingComponent, view);
          }
        // device_setting_item shares its base name with the spinner and switch variants below.
        // Each variant has its own id and tag, and none is accepted in place of another.
        case R.layout.device_setting_item:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/device_setting_item_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for device_setting_item is invalid. Received: " + tag);
            }
            return new DeviceSettingItemBinding(bindingComponent, view);
          }
        case R.layout.device_setting_spinner_item:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/device_setting_spinner_item_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for device_setting_spinner_item is invalid. Received: " + tag);
            }
            return new DeviceSettingSpinnerItemBinding(bindingComponent, view);
          }
        // Last case of the device group. An unmatched id continues to the fact card and rule
        // action group.
        case R.layout.device_setting_switch_item:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/device_setting_switch_item_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for device_setting_switch_item is invalid. Received: " + tag);
            }
            return new DeviceSettingSwitchItemBinding(bindingComponent, view);
          }
      }
      // Crosses from card layouts into the fragment_add_rule_action family. The rule action
      // layouts continue in the next switch, starting at fragment_add_rule_action_thermostat.
      switch(layoutId) {
        case R.layout.fact_cardview:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/fact_cardview_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for fact_cardview is invalid. Received: " + tag);
            }
            return new FactCardviewBinding(bindingComponent, view);
          }
        // fact_cardview_with_header is separate from fact_cardview above. A view tagged
        // "layout/fact_cardview_0" given with this id throws.
        case R.layout.fact_cardview_with_header:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/fact_cardview_with_header_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for fact_cardview_with_header is invalid. Received: " + tag);
            }
            return new FactCardviewWithHeaderBinding(bindingComponent, view);
          }
        case R.layout.feature_info_cardview:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/feature_info_cardview_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for feature_info_cardview is invalid. Received: " + tag);
            }
            return new FeatureInfoCardviewBinding(bindingComponent, view);
          }
        // feature_toggle_flag follows the same contract as the other cases. getLayoutId returns
        // R.layout.feature_toggle_flag for "layout/feature_toggle_flag_0".
        case R.layout.feature_toggle_flag:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/feature_toggle_flag_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for feature_toggle_flag is invalid. Received: " + tag);
            }
            return new FeatureToggleFlagBinding(bindingComponent, view);
          }
        // First of the rule action layouts. The thermostat action layouts continue in the next
        // switch, so this family spans two switches.
        case R.layout.fragment_add_rule_action_door_locks:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/fragment_add_rule_action_door_locks_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for fragment_add_rule_action_door_locks is invalid. Received: " + tag);
            }
            return new FragmentAddRuleActionDoorLocksBinding(bindingComponent, view);
          }
        case R.layout.fragment_add_rule_action_lights:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/fragment_add_rule_action_lights_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for fragment_add_rule_action_lights is invalid. Received: " + tag);
            }
            return new FragmentAddRuleActionLightsBinding(bindingComponent, view);
          }
        case R.layout.fragment_add_rule_action_plugs:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/fragment_add_rule_action_plugs_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for fragment_add_rule_action_plugs is invalid. Received: " + tag);
            }
            return new FragmentAddRuleActionPlugsBinding(bindingComponent, view);
          }
        // The push notification action accepts only its own full tag. getLayoutId maps
        // "layout/fragment_add_rule_action_push_notification_0" back here.
        case R.layout.fragment_add_rule_action_push_notification:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/fragment_add_rule_action_push_notification_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for fragment_add_rule_action_push_notification is invalid. Received: " + tag);
            }
            return new FragmentAddRuleActionPushNotificationBinding(bindingComponent, view);
          }
        // Ends this group with the scenes action. The thermostat action and thermostat list cases
        // follow at the top of the next switch.
        case R.layout.fragment_add_rule_action_scenes:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/fragment_add_rule_action_scenes_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for fragment_add_rule_action_scenes is invalid. Received: " + tag);
            }
            return new FragmentAddRuleActionScenesBinding(bindingComponent, view);
          }
      }
      // Continues the add-rule family with the thermostat actions, the condition layouts, the
      // select screens and the sensor layouts, then fragment_ble_scanner_list.
      switch(layoutId) {
        case R.layout.fragment_add_rule_action_thermostat:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/fragment_add_rule_action_thermostat_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for fragment_add_rule_action_thermostat is invalid. Received: " + tag);
            }
            return new FragmentAddRuleActionThermostatBinding(bindingComponent, view);
          }
        // The thermostat list layout extends the thermostat action name by a suffix. Exact equals
        // means a view tagged for the shorter name fails here, and a list view fails in the
        // shorter name's case.
        case R.layout.fragment_add_rule_action_thermostat_list:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/fragment_add_rule_action_thermostat_list_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for fragment_add_rule_action_thermostat_list is invalid. Received: " + tag);
            }
            return new FragmentAddRuleActionThermostatListBinding(bindingComponent, view);
          }
        // The day-and-time condition accepts only
        // "layout/fragment_add_rule_condition_day_and_time_0". getLayoutId returns this id for
        // that text.
        case R.layout.fragment_add_rule_condition_day_and_time:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/fragment_add_rule_condition_day_and_time_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for fragment_add_rule_condition_day_and_time is invalid. Received: " + tag);
            }
            return new FragmentAddRuleConditionDayAndTimeBinding(bindingComponent, view);
          }
        case R.layout.fragment_add_rule_condition_device_door_locks:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/fragment_add_rule_condition_device_door_locks_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for fragment_add_rule_condition_device_door_locks is invalid. Received: " + tag);
            }
            return new FragmentAddRuleConditionDeviceDoorLocksBinding(bindingComponent, view);
          }
        // The lights_switches name is used as it stands. Its tag literal repeats the whole name,
        // so any rename must touch the label, the literal, the message and the getLayoutId case
        // together.
        case R.layout.fragment_add_rule_condition_device_lights_switches:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/fragment_add_rule_condition_device_lights_switches_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for fragment_add_rule_condition_device_lights_switches is invalid. Received: " + tag);
            }
            return new FragmentAddRuleConditionDeviceLightsSwitchesBinding(bindingComponent, view);
          }
        case R.layout.fragment_add_rule_condition_device_plugs:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/fragment_add_rule_condition_device_plugs_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for fragment_add_rule_condition_device_plugs is invalid. Received: " + tag);
            }
            return new FragmentAddRuleConditionDevicePlugsBinding(bindingComponent, view);
          }
        case R.layout.fragment_add_rule_condition_device_sensors:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/fragment_add_rule_condition_device_sensors_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for fragment_add_rule_condition_device_sensors is invalid. Received: " + tag);
            }
            return new FragmentAddRuleConditionDeviceSensorsBinding(bindingComponent, view);
          }
        case R.layout.fragment_add_rule_condition_device_thermostat:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/fragment_add_rule_condition_device_thermostat_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for fragment_add_rule_condition_device_thermostat is invalid. Received: " + tag);
            }
            return new FragmentAddRuleConditionDeviceThermostatBinding(bindingComponent, view);
          }
        // The energy usage condition has its own id and tag. It is unrelated to the fragment_usage
        // layouts matched in a later switch, even though the names overlap.
        case R.layout.fragment_add_rule_condition_energy_usage:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/fragment_add_rule_condition_energy_usage_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for fragment_add_rule_condition_energy_usage is invalid. Received: " + tag);
            }
            return new FragmentAddRuleConditionEnergyUsageBinding(bindingComponent, view);
          }
        case R.layout.fragment_add_rule_condition_location:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/fragment_add_rule_condition_location_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for fragment_add_rule_condition_location is invalid. Received: " + tag);
            }
            return new FragmentAddRuleConditionLocationBinding(bindingComponent, view);
          }
        // The mode condition is the last condition layout. The select-action and select-condition
        // screens follow in the same switch.
        case R.layout.fragment_add_rule_condition_mode:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/fragment_add_rule_condition_mode_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for fragment_add_rule_condition_mode is invalid. Received: " + tag);
            }
            return new FragmentAddRuleConditionModeBinding(bindingComponent, view);
          }
        // The select screens accept only their own tags. A view tagged
        // "layout/fragment_add_rule_select_condition_0" passed with this id throws, naming
        // fragment_add_rule_select_action.
        case R.layout.fragment_add_rule_select_action:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/fragment_add_rule_select_action_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for fragment_add_rule_select_action is invalid. Received: " + tag);
            }
            return new FragmentAddRuleSelectActionBinding(bindingComponent, view);
          }
        case R.layout.fragment_add_rule_select_condition:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/fragment_add_rule_select_condition_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for fragment_add_rule_select_condition is invalid. Received: " + tag);
            }
            return new FragmentAddRuleSelectConditionBinding(bindingComponent, view);
          }
        // First of the sensor layouts; motion, open_close and smoke follow. Each is a separate id
        // with a separate tag.
        case R.layout.fragment_add_rule_sensor_moisture:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/fragment_add_rule_sensor_moisture_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for fragment_add_rule_sensor_moisture is invalid. Received: " + tag);
            }
            return new FragmentAddRuleSensorMoistureBinding(bindingComponent, view);
          }
        case R.layout.fragment_add_rule_sensor_motion:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/fragment_add_rule_sensor_motion_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for fragment_add_rule_sensor_motion is invalid. Received: " + tag);
            }
            return new FragmentAddRuleSensorMotionBinding(bindingComponent, view);
          }
        case R.layout.fragment_add_rule_sensor_open_close:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/fragment_add_rule_sensor_open_close_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for fragment_add_rule_sensor_open_close is invalid. Received: " + tag);
            }
            return new FragmentAddRuleSensorOpenCloseBinding(bindingComponent, view);
          }
        case R.layout.fragment_add_rule_sensor_smoke:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/fragment_add_rule_sensor_smoke_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for fragment_add_rule_sensor_smoke is invalid. Received: " + tag);
            }
            return new FragmentAddRuleSensorSmokeBinding(bindingComponent, view);
          }
        // fragment_ble_scanner_list closes this group. The ble name is used as it stands, and
        // getLayoutId maps "layout/fragment_ble_scanner_list_0" to this id.
        case R.layout.fragment_ble_scanner_list:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/fragment_ble_scanner_list_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for fragment_ble_scanner_list is invalid. Received: " + tag);
            }
            return new FragmentBleScannerListBinding(bindingComponent, view);
          }
      }
      // Day schedule and device fragment layouts. Ids reaching here have failed every switch above
      // without throwing.
      switch(layoutId) {
        case R.layout.fragment_day_schedule:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/fragment_day_schedule_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for fragment_day_schedule is invalid. Received: " + tag);
            }
            return new FragmentDayScheduleBinding(bindingComponent, view);
          }
        // fragment_device_category is separate from fragment_device_door_category just below, and
        // exact matching keeps their tags apart.
        case R.layout.fragment_device_category:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/fragment_device_category_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for fragment_device_category is invalid. Received: " + tag);
            }
            return new FragmentDeviceCategoryBinding(bindingComponent, view);
          }
        case R.layout.fragment_device_door_category:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/fragment_device_door_category_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for fragment_device_door_category is invalid. Received: " + tag);
            }
            return new FragmentDeviceDoorCategoryBinding(bindingComponent, view);
          }
        // The door lock control item is a fragment-prefixed item layout. It is checked the same
        // way as the full-screen fragments around it.
        case R.layout.fragment_device_door_lock_control_item:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/fragment_device_door_lock_control_item_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for fragment_device_door_lock_control_item is invalid. Received: " + tag);
            }
            return new FragmentDeviceDoorLockControlItemBinding(bindingComponent, view);
          }
        case R.layout.fragment_device_header:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/fragment_device_header_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for fragment_device_header is invalid. Received: " + tag);
            }
            return new FragmentDeviceHeaderBinding(bindingComponent, view);
          }
        case R.layout.fragment_device_icon_item:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/fragment_device_icon_item_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for fragment_device_icon_item is invalid. Received: " + tag);
            }
            return new FragmentDeviceIconItemBinding(bindingComponent, view);
          }
        // fragment_device_item is distinct from fragment_device_icon_item just above and from
        // group_device_item later. The full tag string decides, not any shared part of the name.
        case R.layout.fragment_device_item:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/fragment_device_item_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for fragment_device_item is invalid. Received: " + tag);
            }
            return new FragmentDeviceItemBinding(bindingComponent, view);
          }
      }
      // Device manager, setup bottom sheet, state control and device wizard layouts.
      switch(layoutId) {
        case R.layout.fragment_device_manager:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/fragment_device_manager_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for fragment_device_manager is invalid. Received: " + tag);
            }
            return new FragmentDeviceManagerBinding(bindingComponent, view);
          }
        // The eb request card inside the device manager has its own tag. A view tagged
        // "layout/fragment_device_manager_0" passed with this id throws.
        case R.layout.fragment_device_manager_eb_request_cardview:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/fragment_device_manager_eb_request_cardview_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for fragment_device_manager_eb_request_cardview is invalid. Received: " + tag);
            }
            return new FragmentDeviceManagerEbRequestCardviewBinding(bindingComponent, view);
          }
        // The bottom sheet layout accepts only "layout/fragment_device_setup_bottom_sheet_0". It
        // is unrelated to activity_device_setup, matched in the activity group.
        case R.layout.fragment_device_setup_bottom_sheet:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/fragment_device_setup_bottom_sheet_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for fragment_device_setup_bottom_sheet is invalid. Received: " + tag);
            }
            return new FragmentDeviceSetupBottomSheetBinding(bindingComponent, view);
          }
        case R.layout.fragment_device_state_control_item:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/fragment_device_state_control_item_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for fragment_device_state_control_item is invalid. Received: " + tag);
            }
            return new FragmentDeviceStateControlItemBinding(bindingComponent, view);
          }
        // fragment_device_wizard_step and fragment_wizard_step are separate layouts in separate
        // switches, with separate tags. A view tagged "layout/fragment_wizard_step_0" passed with
        // this id throws.
        case R.layout.fragment_device_wizard_step:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/fragment_device_wizard_step_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for fragment_device_wizard_step is invalid. Received: " + tag);
            }
            return new FragmentDeviceWizardStepBinding(bindingComponent, view);
          }
        case R.layout.fragment_device_wizard_success:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/fragment_device_wizard_success_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for fragment_device_wizard_success is invalid. Received: " + tag);
            }
            return new FragmentDeviceWizardSuccessBinding(bindingComponent, view);
          }
      }
      // Disaggregation, eb setup, sneak peak, gas, gathering usage and header fragments.
      switch(layoutId) {
        // The four disaggregation layouts (all, always_on, fridge, hvac) each check their own tag.
        // A view from one passed with another's id throws, naming the layout whose id was given.
        case R.layout.fragment_disaggregation_all:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/fragment_disaggregation_all_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for fragment_disaggregation_all is invalid. Received: " + tag);
            }
            return new FragmentDisaggregationAllBinding(bindingComponent, view);
          }
        case R.layout.fragment_disaggregation_always_on:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/fragment_disaggregation_always_on_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for fragment_disaggregation_always_on is invalid. Received: " + tag);
            }
            return new FragmentDisaggregationAlwaysOnBinding(bindingComponent, view);
          }
        case R.layout.fragment_disaggregation_fridge:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/fragment_disaggregation_fridge_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for fragment_disaggregation_fridge is invalid. Received: " + tag);
            }
            return new FragmentDisaggregationFridgeBinding(bindingComponent, view);
          }
        case R.layout.fragment_disaggregation_hvac:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/fragment_disaggregation_hvac_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for fragment_disaggregation_hvac is invalid. Received: " + tag);
            }
            return new FragmentDisaggregationHvacBinding(bindingComponent, view);
          }
        // The eb setup names are used as they stand. The reset acknowledgment and wifi layouts are
        // separate cases with separate tags.
        case R.layout.fragment_ebsetup_reset_acknowledgment:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/fragment_ebsetup_reset_acknowledgment_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for fragment_ebsetup_reset_acknowledgment is invalid. Received: " + tag);
            }
            return new FragmentEbsetupResetAcknowledgmentBinding(bindingComponent, view);
          }
        case R.layout.fragment_ebsetup_wifi:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/fragment_ebsetup_wifi_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for fragment_ebsetup_wifi is invalid. Received: " + tag);
            }
            return new FragmentEbsetupWifiBinding(bindingComponent, view);
          }
        // The layout name is used exactly as it is spelled. The tag check compares the literal
        // "layout/fragment_feature_sneak_peak_0" character for character.
        case R.layout.fragment_feature_sneak_peak:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/fragment_feature_sneak_peak_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for fragment_feature_sneak_peak is invalid. Received: " + tag);
            }
            return new FragmentFeatureSneakPeakBinding(bindingComponent, view);
          }
        // The gas ami and the two gas amr disaggregation layouts are three distinct ids. Their
        // names share prefixes, but each tag must match in full.
        case R.layout.fragment_gas_ami_disaggregation:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/fragment_gas_ami_disaggregation_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for fragment_gas_ami_disaggregation is invalid. Received: " + tag);
            }
            return new FragmentGasAmiDisaggregationBinding(bindingComponent, view);
          }
        case R.layout.fragment_gas_amr_request_disaggregation:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/fragment_gas_amr_request_disaggregation_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for fragment_gas_amr_request_disaggregation is invalid. Received: " + tag);
            }
            return new FragmentGasAmrRequestDisaggregationBinding(bindingComponent, view);
          }
        case R.layout.fragment_gas_amr_sync_disaggregation:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/fragment_gas_amr_sync_disaggregation_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for fragment_gas_amr_sync_disaggregation is invalid. Received: " + tag);
            }
            return new FragmentGasAmrSyncDisaggregationBinding(bindingComponent, view);
          }
        case R.layout.fragment_gathering_usage:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/fragment_gathering_usage_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for fragment_gathering_usage is invalid. Received: " + tag);
            }
            return new FragmentGatheringUsageBinding(bindingComponent, view);
          }
        // fragment_header closes this group and differs from fragment_device_header. An unmatched
        // id continues to the help center group.
        case R.layout.fragment_header:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/fragment_header_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for fragment_header is invalid. Received: " + tag);
            }
            return new FragmentHeaderBinding(bindingComponent, view);
          }
      }
      // Help center, home overflow, hvac control card and login fragments.
      switch(layoutId) {
        case R.layout.fragment_help_center:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/fragment_help_center_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for fragment_help_center is invalid. Received: " + tag);
            }
            return new FragmentHelpCenterBinding(bindingComponent, view);
          }
        case R.layout.fragment_home_overflow:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/fragment_home_overflow_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for fragment_home_overflow is invalid. Received: " + tag);
            }
            return new FragmentHomeOverflowBinding(bindingComponent, view);
          }
        // The hvac control card fragment is separate from hvac_card_container and the two
        // hvac_control card variants matched later. Each has its own tag.
        case R.layout.fragment_hvac_control_cardview:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/fragment_hvac_control_cardview_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for fragment_hvac_control_cardview is invalid. Received: " + tag);
            }
            return new FragmentHvacControlCardviewBinding(bindingComponent, view);
          }
        // The login layout follows the same contract: an untagged or mismatched login view throws
        // rather than returning a binding.
        case R.layout.fragment_login:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/fragment_login_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for fragment_login is invalid. Received: " + tag);
            }
            return new FragmentLoginBinding(bindingComponent, view);
          }
      }
      // Non-ami electricity, plug configuration, pre-chat form and the fragment_projectcards
      // layouts.
      switch(layoutId) {
        case R.layout.fragment_non_ami_electricity:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/fragment_non_ami_electricity_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for fragment_non_ami_electricity is invalid. Received: " + tag);
            }
            return new FragmentNonAmiElectricityBinding(bindingComponent, view);
          }
        case R.layout.fragment_plug_configuration:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/fragment_plug_configuration_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for fragment_plug_configuration is invalid. Received: " + tag);
            }
            return new FragmentPlugConfigurationBinding(bindingComponent, view);
          }
        case R.layout.fragment_pre_chat_form:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/fragment_pre_chat_form_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for fragment_pre_chat_form is invalid. Received: " + tag);
            }
            return new FragmentPreChatFormBinding(bindingComponent, view);
          }
        // fragment_projectcards_details is the base name for several detail layouts that follow.
        // Each has its own id and tag, so the base binding is never returned for a detail
        // sub-layout.
        case R.layout.fragment_projectcards_details:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/fragment_projectcards_details_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for fragment_projectcards_details is invalid. Received: " + tag);
            }
            return new FragmentProjectcardsDetailsBinding(bindingComponent, view);
          }
        case R.layout.fragment_projectcards_details_materialstools:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/fragment_projectcards_details_materialstools_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for fragment_projectcards_details_materialstools is invalid. Received: " + tag);
            }
            return new FragmentProjectcardsDetailsMaterialstoolsBinding(bindingComponent, view);
          }
        case R.layout.fragment_projectcards_details_overview_card:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/fragment_projectcards_details_overview_card_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for fragment_projectcards_details_overview_card is invalid. Received: " + tag);
            }
            return new FragmentProjectcardsDetailsOverviewCardBinding(bindingComponent, view);
          }
        case R.layout.fragment_projectcards_details_resources:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/fragment_projectcards_details_resources_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for fragment_projectcards_details_resources is invalid. Received: " + tag);
            }
            return new FragmentProjectcardsDetailsResourcesBinding(bindingComponent, view);
          }
        case R.layout.fragment_projectcards_details_steps:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/fragment_projectcards_details_steps_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for fragment_projectcards_details_steps is invalid. Received: " + tag);
            }
            return new FragmentProjectcardsDetailsStepsBinding(bindingComponent, view);
          }
        // The list header is a fragment_projectcards layout, while projectcards_list_fragment has
        // no fragment prefix and is matched in a later switch. Their tags differ entirely.
        case R.layout.fragment_projectcards_list_header:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/fragment_projectcards_list_header_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for fragment_projectcards_list_header is invalid. Received: " + tag);
            }
            return new FragmentProjectcardsListHeaderBinding(bindingComponent, view);
          }
        case R.layout.fragment_projectcards_main:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/fragment_projectcards_main_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for fragment_projectcards_main is invalid. Received: " + tag);
            }
            return new FragmentProjectcardsMainBinding(bindingComponent, view);
          }
        case R.layout.fragment_projectcards_main_bottom_card:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/fragment_projectcards_main_bottom_card_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for fragment_projectcards_main_bottom_card is invalid. Received: " + tag);
            }
            return new FragmentProjectcardsMainBottomCardBinding(bindingComponent, view);
          }
        // Ends the group with the main top card. The main and bottom card layouts above each check
        // their own tags.
        case R.layout.fragment_projectcards_main_top_card:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/fragment_projectcards_main_top_card_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for fragment_projectcards_main_top_card is invalid. Received: " + tag);
            }
            return new FragmentProjectcardsMainTopCardBinding(bindingComponent, view);
          }
      }
      // Rules and usage fragments.
      switch(layoutId) {
        case R.layout.fragment_rules:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/fragment_rules_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for fragment_rules is invalid. Received: " + tag);
            }
            return new FragmentRulesBinding(bindingComponent, view);
          }
        // fragment_rules_compact is a separate layout from fragment_rules. A view tagged
        // "layout/fragment_rules_0" passed with this id throws.
        case R.layout.fragment_rules_compact:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/fragment_rules_compact_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for fragment_rules_compact is invalid. Received: " + tag);
            }
            return new FragmentRulesCompactBinding(bindingComponent, view);
          }
        case R.layout.fragment_settings_container:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/fragment_settings_container_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for fragment_settings_container is invalid. Received: " + tag);
            }
            return new FragmentSettingsContainerBinding(bindingComponent, view);
          }
        // The usage dial accepts only "layout/fragment_usage_dial_0". The usage electricity and
        // gas layouts that follow are distinct ids.
        case R.layout.fragment_usage_dial:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/fragment_usage_dial_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for fragment_usage_dial is invalid. Received: " + tag);
            }
            return new FragmentUsageDialBinding(bindingComponent, view);
          }
        case R.layout.fragment_usage_electricity:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/fragment_usage_electricity_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for fragment_usage_electricity is invalid. Received: " + tag);
            }
            return new FragmentUsageElectricityBinding(bindingComponent, view);
          }
        case R.layout.fragment_usage_gas_ami:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/fragment_usage_gas_ami_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for fragment_usage_gas_ami is invalid. Received: " + tag);
            }
            return new FragmentUsageGasAmiBinding(bindingComponent, view);
          }
        case R.layout.fragment_usage_gas_amr:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/fragment_usage_gas_amr_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for fragment_usage_gas_amr is invalid. Received: " + tag);
            }
            return new FragmentUsageGasAmrBinding(bindingComponent, view);
          }
        // The subview decor layout ends this group. getLayoutId returns
        // R.layout.fragment_usage_subview_decor for its tag.
        case R.layout.fragment_usage_subview_decor:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/fragment_usage_subview_decor_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for fragment_usage_subview_decor is invalid. Received: " + tag);
            }
            return new FragmentUsageSubviewDecorBinding(bindingComponent, view);
          }
      }
      // Wizard fragments, comparison cards, group items, hvac cards and the in-app notification.
      // This is the largest switch after the activity group.
      switch(layoutId) {
        // This case and the three after it form one set of wizard layouts. Each checks its own
        // tag, so a view from one wizard screen passed with another's id throws.
        case R.layout.fragment_wizard_ecobee_auth:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/fragment_wizard_ecobee_auth_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for fragment_wizard_ecobee_auth is invalid. Received: " + tag);
            }
            return new FragmentWizardEcobeeAuthBinding(bindingComponent, view);
          }
        case R.layout.fragment_wizard_ecobee_auth_intro:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/fragment_wizard_ecobee_auth_intro_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for fragment_wizard_ecobee_auth_intro is invalid. Received: " + tag);
            }
            return new FragmentWizardEcobeeAuthIntroBinding(bindingComponent, view);
          }
        case R.layout.fragment_wizard_ecobee_success:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/fragment_wizard_ecobee_success_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for fragment_wizard_ecobee_success is invalid. Received: " + tag);
            }
            return new FragmentWizardEcobeeSuccessBinding(bindingComponent, view);
          }
        case R.layout.fragment_wizard_ecobee_welcome:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/fragment_wizard_ecobee_welcome_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for fragment_wizard_ecobee_welcome is invalid. Received: " + tag);
            }
            return new FragmentWizardEcobeeWelcomeBinding(bindingComponent, view);
          }
        // fragment_wizard_step is the generic wizard step and differs from
        // fragment_device_wizard_step, which is matched in an earlier switch.
        case R.layout.fragment_wizard_step:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/fragment_wizard_step_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for fragment_wizard_step is invalid. Received: " + tag);
            }
            return new FragmentWizardStepBinding(bindingComponent, view);
          }
        case R.layout.fragment_wizard_zwave_exclusion:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/fragment_wizard_zwave_exclusion_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for fragment_wizard_zwave_exclusion is invalid. Received: " + tag);
            }
            return new FragmentWizardZwaveExclusionBinding(bindingComponent, view);
          }
        case R.layout.fragment_wizard_zwave_inclusion:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/fragment_wizard_zwave_inclusion_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for fragment_wizard_zwave_inclusion is invalid. Received: " + tag);
            }
            return new FragmentWizardZwaveInclusionBinding(bindingComponent, view);
          }
        // The yearly comparison card has a fragment prefix. It is separate from
        // usage_ytd_comparison_cardview, which is matched in a later switch.
        case R.layout.fragment_yearly_comparison_cardview:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/fragment_yearly_comparison_cardview_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for fragment_yearly_comparison_cardview is invalid. Received: " + tag);
            }
            return new FragmentYearlyComparisonCardviewBinding(bindingComponent, view);
          }
        case R.layout.fridge_comparison_cardview:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/fridge_comparison_cardview_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for fridge_comparison_cardview is invalid. Received: " + tag);
            }
            return new FridgeComparisonCardviewBinding(bindingComponent, view);
          }
        // group_device_item and group_header_item are adjacent, separately tagged item layouts.
        // Neither binding is returned for the other's view.
        case R.layout.group_device_item:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/group_device_item_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for group_device_item is invalid. Received: " + tag);
            }
            return new GroupDeviceItemBinding(bindingComponent, view);
          }
        case R.layout.group_header_item:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/group_header_item_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for group_header_item is invalid. Received: " + tag);
            }
            return new GroupHeaderItemBinding(bindingComponent, view);
          }
        // hvac_card_container and the two hvac_control layouts after it each have their own tag. A
        // failed-state view cannot be bound through the container's id.
        case R.layout.hvac_card_container:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/hvac_card_container_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for hvac_card_container is invalid. Received: " + tag);
            }
            return new HvacCardContainerBinding(bindingComponent, view);
          }
        case R.layout.hvac_control_cardview_failed:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/hvac_control_cardview_failed_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for hvac_control_cardview_failed is invalid. Received: " + tag);
            }
            return new HvacControlCardviewFailedBinding(bindingComponent, view);
          }
        case R.layout.hvac_control_disabled_by_subscription:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/hvac_control_disabled_by_subscription_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for hvac_control_disabled_by_subscription is invalid. Received: " + tag);
            }
            return new HvacControlDisabledBySubscriptionBinding(bindingComponent, view);
          }
        // in_app_notification ends this group. getLayoutId maps "layout/in_app_notification_0" to
        // this id.
        case R.layout.in_app_notification:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/in_app_notification_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for in_app_notification is invalid. Received: " + tag);
            }
            return new InAppNotificationBinding(bindingComponent, view);
          }
      }
      // item_ layouts for projects, FAQ articles, learn-more options, subscription headers and
      // temperature units.
      switch(layoutId) {
        case R.layout.item_available_project:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/item_available_project_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for item_available_project is invalid. Received: " + tag);
            }
            return new ItemAvailableProjectBinding(bindingComponent, view);
          }
        case R.layout.item_faq_article:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/item_faq_article_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for item_faq_article is invalid. Received: " + tag);
            }
            return new ItemFaqArticleBinding(bindingComponent, view);
          }
        case R.layout.item_list_learn_more_option:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/item_list_learn_more_option_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for item_list_learn_more_option is invalid. Received: " + tag);
            }
            return new ItemListLearnMoreOptionBinding(bindingComponent, view);
          }
        // The literal, the exception text and the getLayoutId case all spell the layout name the
        // same way. getLayoutId on "layout/item_list_subsciption_header_0" returns this id.
        case R.layout.item_list_subsciption_header:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/item_list_subsciption_header_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for item_list_subsciption_header is invalid. Received: " + tag);
            }
            return new ItemListSubsciptionHeaderBinding(bindingComponent, view);
          }
        case R.layout.item_list_temp_units:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/item_list_temp_units_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for item_list_temp_units is invalid. Received: " + tag);
            }
            return new ItemListTempUnitsBinding(bindingComponent, view);
          }
      }
      // projectcards_ layouts without the fragment prefix: list, card row, step items, steps and
      // tool layout.
      switch(layoutId) {
        case R.layout.projectcards_list_fragment:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/projectcards_list_fragment_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for projectcards_list_fragment is invalid. Received: " + tag);
            }
            return new ProjectcardsListFragmentBinding(bindingComponent, view);
          }
        case R.layout.projectcards_single_card_row:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/projectcards_single_card_row_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for projectcards_single_card_row is invalid. Received: " + tag);
            }
            return new ProjectcardsSingleCardRowBinding(bindingComponent, view);
          }
        // The step highlight item differs from projectcards_step_item below. Exact matching keeps
        // a highlight view from being bound as a plain step.
        case R.layout.projectcards_step_highlight_item:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/projectcards_step_highlight_item_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for projectcards_step_highlight_item is invalid. Received: " + tag);
            }
            return new ProjectcardsStepHighlightItemBinding(bindingComponent, view);
          }
        case R.layout.projectcards_step_item:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/projectcards_step_item_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for projectcards_step_item is invalid. Received: " + tag);
            }
            return new ProjectcardsStepItemBinding(bindingComponent, view);
          }
        // projectcards_steps_fragment is separate from fragment_projectcards_details_steps,
        // matched in an earlier switch, even though both concern steps.
        case R.layout.projectcards_steps_fragment:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/projectcards_steps_fragment_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for projectcards_steps_fragment is invalid. Received: " + tag);
            }
            return new ProjectcardsStepsFragmentBinding(bindingComponent, view);
          }
        case R.layout.projectcards_steps_header:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/projectcards_steps_header_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for projectcards_steps_header is invalid. Received: " + tag);
            }
            return new ProjectcardsStepsHeaderBinding(bindingComponent, view);
          }
        // The tool layout ends this group and accepts only "layout/projectcards_tool_layout_0".
        case R.layout.projectcards_tool_layout:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/projectcards_tool_layout_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for projectcards_tool_layout is invalid. Received: " + tag);
            }
            return new ProjectcardsToolLayoutBinding(bindingComponent, view);
          }
      }
      // Two rule device item layouts.
      switch(layoutId) {
        case R.layout.rule_device_list_item:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/rule_device_list_item_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for rule_device_list_item is invalid. Received: " + tag);
            }
            return new RuleDeviceListItemBinding(bindingComponent, view);
          }
        // The dialog device item and the list item above have separate tags. A view tagged
        // "layout/rule_device_list_item_0" passed with this id throws.
        case R.layout.rule_dialog_device_item:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/rule_dialog_device_item_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for rule_dialog_device_item is invalid. Received: " + tag);
            }
            return new RuleDialogDeviceItemBinding(bindingComponent, view);
          }
      }
      // Rule item, rule time condition header and the select action/condition item.
      switch(layoutId) {
        // Round trip: getLayoutId("layout/rule_item_0") returns R.layout.rule_item, and passing it
        // here with that view returns a RuleItemBinding. A stray trailing space in the tag makes
        // getLayoutId return 0 instead.
        case R.layout.rule_item:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/rule_item_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for rule_item is invalid. Received: " + tag);
            }
            return new RuleItemBinding(bindingComponent, view);
          }
        case R.layout.rule_time_condition_header:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/rule_time_condition_header_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for rule_time_condition_header is invalid. Received: " + tag);
            }
            return new RuleTimeConditionHeaderBinding(bindingComponent, view);
          }
        // select_action_condition_item is an item layout. The select screens
        // fragment_add_rule_select_action and fragment_add_rule_select_condition have their own
        // ids earlier.
        case R.layout.select_action_condition_item:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/select_action_condition_item_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for select_action_condition_item is invalid. Received: " + tag);
            }
            return new SelectActionConditionItemBinding(bindingComponent, view);
          }
      }
      // Settings adapter header, settings item, smart action item and snackbar view.
      switch(layoutId) {
        case R.layout.settings_adapter_header:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/settings_adapter_header_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for settings_adapter_header is invalid. Received: " + tag);
            }
            return new SettingsAdapterHeaderBinding(bindingComponent, view);
          }
        // SettingsItemBinding comes from the widget recyclerview package, yet this case is keyed
        // on the app's R.layout.settings_item, and getLayoutId returns the app's field too. The
        // binding's package does not decide which R class supplies the id.
        case R.layout.settings_item:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/settings_item_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for settings_item is invalid. Received: " + tag);
            }
            return new SettingsItemBinding(bindingComponent, view);
          }
        case R.layout.smart_action_item:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/smart_action_item_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for smart_action_item is invalid. Received: " + tag);
            }
            return new SmartActionItemBinding(bindingComponent, view);
          }
        // snackbar_view is keyed on the app's R, while its binding class comes from the widget
        // snack package. The indeterminate progress and issue variants are matched in the last
        // switch.
        case R.layout.snackbar_view:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/snackbar_view_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for snackbar_view is invalid. Received: " + tag);
            }
            return new SnackbarViewBinding(bindingComponent, view);
          }
      }
      // Subscription badge, downgrade rationale item and option diff footer.
      switch(layoutId) {
        case R.layout.subscription_badge:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/subscription_badge_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for subscription_badge is invalid. Received: " + tag);
            }
            return new SubscriptionBadgeBinding(bindingComponent, view);
          }
        // The rationale item's tag is "layout/subscription_downgrade_rationale_item_0". The
        // activity with the related name has a separate case in the subscription activity group.
        case R.layout.subscription_downgrade_rationale_item:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/subscription_downgrade_rationale_item_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for subscription_downgrade_rationale_item is invalid. Received: " + tag);
            }
            return new SubscriptionDowngradeRationaleItemBinding(bindingComponent, view);
          }
        // The diff footer differs from subscription_option_footer_learn_more, which is matched in
        // the last switch. Each accepts only its own tag.
        case R.layout.subscription_option_diff_footer:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/subscription_option_diff_footer_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for subscription_option_diff_footer is invalid. Received: " + tag);
            }
            return new SubscriptionOptionDiffFooterBinding(bindingComponent, view);
          }
      }
      // Text-only card, toolbar and the usage cards.
      switch(layoutId) {
        case R.layout.text_only_cardview:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/text_only_cardview_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for text_only_cardview is invalid. Received: " + tag);
            }
            return new TextOnlyCardviewBinding(bindingComponent, view);
          }
        // The toolbar layout is bound only when its root view carries "layout/toolbar_0". A
        // toolbar view without a tag throws like any other.
        case R.layout.toolbar:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/toolbar_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for toolbar is invalid. Received: " + tag);
            }
            return new ToolbarBinding(bindingComponent, view);
          }
        case R.layout.usage_target_cardview:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/usage_target_cardview_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for usage_target_cardview is invalid. Received: " + tag);
            }
            return new UsageTargetCardviewBinding(bindingComponent, view);
          }
        case R.layout.usage_top_layout:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/usage_top_layout_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for usage_top_layout is invalid. Received: " + tag);
            }
            return new UsageTopLayoutBinding(bindingComponent, view);
          }
        // The year-to-date comparison card ends this group and is separate from
        // fragment_yearly_comparison_cardview.
        case R.layout.usage_ytd_comparison_cardview:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/usage_ytd_comparison_cardview_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for usage_ytd_comparison_cardview is invalid. Received: " + tag);
            }
            return new UsageYtdComparisonCardviewBinding(bindingComponent, view);
          }
      }
      // This last switch breaks the alphabetical run of the others. It holds
      // always_on_comparison_cardview, fragment_challenges, the snackbar views and more, and it
      // mixes both R classes. Each case returns or throws, so its position matters only if one of
      // its ids duplicated an id in an earlier switch.
      switch(layoutId) {
        // The always_on comparison card is separate from fragment_disaggregation_always_on. The
        // two tags share only part of the name.
        case R.layout.always_on_comparison_cardview:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/always_on_comparison_cardview_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for always_on_comparison_cardview is invalid. Received: " + tag);
            }
            return new AlwaysOnComparisonCardviewBinding(bindingComponent, view);
          }
        case R.layout.bottom_sheet_multi_site:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/bottom_sheet_multi_site_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for bottom_sheet_multi_site is invalid. Received: " + tag);
            }
            return new BottomSheetMultiSiteBinding(bindingComponent, view);
          }
        case R.layout.duration_picker_dialog:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/duration_picker_dialog_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for duration_picker_dialog is invalid. Received: " + tag);
            }
            return new DurationPickerDialogBinding(bindingComponent, view);
          }
        // fragment_challenges is matched here, apart from the other challenge layouts in their own
        // group. Its tag must still read "layout/fragment_challenges_0".
        case R.layout.fragment_challenges:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/fragment_challenges_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for fragment_challenges is invalid. Received: " + tag);
            }
            return new FragmentChallengesBinding(bindingComponent, view);
          }
        // The indeterminate progress snackbar uses the app's R id, although its binding comes from
        // the widget snack package. getLayoutId returns the same app field for its tag.
        case R.layout.indeterminate_progress_snackbar_view:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/indeterminate_progress_snackbar_view_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for indeterminate_progress_snackbar_view is invalid. Received: " + tag);
            }
            return new IndeterminateProgressSnackbarViewBinding(bindingComponent, view);
          }
        // The issue snackbar follows the same pattern: app R id, binding class from the widget
        // snack package, and an exact tag check.
        case R.layout.issue_snackbar_view:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/issue_snackbar_view_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for issue_snackbar_view is invalid. Received: " + tag);
            }
            return new IssueSnackbarViewBinding(bindingComponent, view);
          }
        case R.layout.navdrawer_item:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/navdrawer_item_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for navdrawer_item is invalid. Received: " + tag);
            }
            return new NavdrawerItemBinding(bindingComponent, view);
          }
        // preference_category_theme and preference_theme are keyed on the widget library's R in a
        // switch that otherwise uses the app's R. Their values must therefore differ from every
        // other label here.
        case com.dordavio.widget.R.layout.preference_category_theme:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/preference_category_theme_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for preference_category_theme is invalid. Received: " + tag);
            }
            return new PreferenceCategoryThemeBinding(bindingComponent, view);
          }
        // Worked pair: getLayoutId("layout/preference_theme_0") returns the widget-library field,
        // and that id with the same view returns a PreferenceThemeBinding here.
        case com.dordavio.widget.R.layout.preference_theme:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/preference_theme_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for preference_theme is invalid. Received: " + tag);
            }
            return new PreferenceThemeBinding(bindingComponent, view);
          }
        case R.layout.subscription_option_footer_learn_more:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/subscription_option_footer_learn_more_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for subscription_option_footer_learn_more is invalid. Received: " + tag);
            }
            return new SubscriptionOptionFooterLearnMoreBinding(bindingComponent, view);
          }
        case R.layout.tab_view:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/tab_view_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for tab_view is invalid. Received: " + tag);
            }
            return new TabViewBinding(bindingComponent, view);
          }
        case R.layout.wifi_network_item:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/wifi_network_item_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for wifi_network_item is invalid. Received: " + tag);
            }
            return new WifiNetworkItemBinding(bindingComponent, view);
          }
        // Final case of the last switch. A match returns the binding, and anything else falls out
        // of this switch to return null.
        case R.layout.zwave_advanced_config_dialog:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new java.lang.RuntimeException("view must have a tag");
            }
            if (!"layout/zwave_advanced_config_dialog_0".equals(tag)) {
              throw new java.lang.IllegalArgumentException("The tag for zwave_advanced_config_dialog is invalid. Received: " + tag);
            }
            return new ZwaveAdvancedConfigDialogBinding(bindingComponent, view);
          }
      }
    // Reached only when layoutId matched no case in any switch, for example the 0 that getLayoutId
    // returns for an unknown tag. The view is not inspected at all on this path, so even an
    // untagged view returns null here instead of throwing.
    return null;
  }

  /**
   * Returns null for every layoutId and ignores both bindingComponent and views. No layout is
   * bound from several root views through this mapper; the single-view method above is the only
   * one here that builds bindings.
   */
  @Override
  public android.databinding.ViewDataBinding getDataBinder(android.databinding.DataBindingComponent bindingComponent, android.view.View[] views, int layoutId) {
    return null;
  }

  /**
   * Maps a tag string to the layout id that getDataBinder expects. The result is 0 both for null
   * and for any unknown string, so callers cannot tell those two cases apart. Android resource ids
   * are never 0, so a returned 0 cannot be mistaken for a real layout. Unlike getDataBinder, this
   * method never throws.
   */
  @Override
  public int getLayoutId(String tag) {
    // Checked first because a switch on a null String throws NullPointerException. The explicit
    // test turns that case into the 0 result.
    if (tag == null) {
      return 0;
    }
    // A string switch compares by hashCode and then by equals, so case order has no effect on
    // results, and two cases with the same text would not compile. Matching is exact:
    // "layout/rule_item_1" or "layout/rule_item_0 " with a trailing space falls to default and
    // returns 0.
    switch(tag) {
      // The case order here is not the order used in getDataBinder. Pairs are matched by text, not
      // by position, so adding a layout means adding one case to each method, wherever it fits.
      case "layout/challenge_empty_cardview_0":
        return R.layout.challenge_empty_cardview;
      case "layout/fragment_disaggregation_fridge_0":
        return R.layout.fragment_disaggregation_fridge;
      case "layout/fragment_add_rule_condition_day_and_time_0":
        return R.layout.fragment_add_rule_condition_day_and_time;
      // This case is distinct from "layout/fragment_add_rule_action_thermostat_list_0" further
      // down. Exact matching keeps the shorter name from catching the longer tag.
      case "layout/fragment_add_rule_action_thermostat_0":
        return R.layout.fragment_add_rule_action_thermostat;
      case "layout/activity_project_card_0":
        return R.layout.activity_project_card;
      case "layout/challenges_cardview_0":
        return R.layout.challenges_cardview;
      case "layout/fragment_add_rule_sensor_motion_0":
        return R.layout.fragment_add_rule_sensor_motion;
      case "layout/device_setting_brightness_slider_0":
        return R.layout.device_setting_brightness_slider;
      case "layout/activity_purchase_subscription_0":
        return R.layout.activity_purchase_subscription;
      case "layout/item_available_project_0":
        return R.layout.item_available_project;
      case "layout/fridge_comparison_cardview_0":
        return R.layout.fridge_comparison_cardview;
      case "layout/fragment_pre_chat_form_0":
        return R.layout.fragment_pre_chat_form;
      case "layout/activity_subscription_select_0":
        return R.layout.activity_subscription_select;
      // The returned app-level id is the one getDataBinder compares against. It then checks the
      // view's tag against this same string before building the binding.
      case "layout/fragment_add_rule_condition_device_lights_switches_0":
        return R.layout.fragment_add_rule_condition_device_lights_switches;
      case "layout/fragment_settings_container_0":
        return R.layout.fragment_settings_container;
      case "layout/fragment_add_rule_condition_energy_usage_0":
        return R.layout.fragment_add_rule_condition_energy_usage;
      case "layout/device_metrics_breakdown_0":
        return R.layout.device_metrics_breakdown;
      case "layout/projectcards_step_highlight_item_0":
        return R.layout.projectcards_step_highlight_item;
      case "layout/fact_cardview_with_header_0":
        return R.layout.fact_cardview_with_header;
      case "layout/comfort_setting_toggleable_0":
        return R.layout.comfort_setting_toggleable;
      case "layout/device_setting_switch_item_0":
        return R.layout.device_setting_switch_item;
      case "layout/fragment_device_door_lock_control_item_0":
        return R.layout.fragment_device_door_lock_control_item;
      case "layout/challenge_view_header_0":
        return R.layout.challenge_view_header;
      case "layout/activity_asset_request_0":
        return R.layout.activity_asset_request;
      case "layout/activity_add_device_0":
        return R.layout.activity_add_device;
      case "layout/rule_item_0":
        return R.layout.rule_item;
      case "layout/fragment_device_category_0":
        return R.layout.fragment_device_category;
      case "layout/fragment_add_rule_action_push_notification_0":
        return R.layout.fragment_add_rule_action_push_notification;
      case "layout/item_list_subsciption_header_0":
        return R.layout.item_list_subsciption_header;
      case "layout/wifi_network_item_0":
        return R.layout.wifi_network_item;
      case "layout/device_setting_spinner_item_0":
        return R.layout.device_setting_spinner_item;
      case "layout/activity_eb_segue_selection_0":
        return R.layout.activity_eb_segue_selection;
      case "layout/activity_flags_0":
        return R.layout.activity_flags;
      case "layout/fragment_feature_sneak_peak_0":
        return R.layout.fragment_feature_sneak_peak;
      case "layout/hvac_card_container_0":
        return R.layout.hvac_card_container;
      // The thermostat list tag maps to its own id. Feeding that id to getDataBinder with a view
      // tagged for the plain thermostat action throws, rather than binding the wrong layout.
      case "layout/fragment_add_rule_action_thermostat_list_0":
        return R.layout.fragment_add_rule_action_thermostat_list;
      case "layout/fragment_gas_ami_disaggregation_0":
        return R.layout.fragment_gas_ami_disaggregation;
      case "layout/fact_cardview_0":
        return R.layout.fact_cardview;
      case "layout/fragment_day_schedule_0":
        return R.layout.fragment_day_schedule;
      case "layout/fragment_disaggregation_always_on_0":
        return R.layout.fragment_disaggregation_always_on;
      case "layout/alert_dialog_credentials_0":
        return R.layout.alert_dialog_credentials;
      // Returns the app's R field even though the matching binding class lives in the widget
      // recyclerview package. This agrees with the settings_item case in getDataBinder.
      case "layout/settings_item_0":
        return R.layout.settings_item;
      case "layout/activity_add_comfort_setting_0":
        return R.layout.activity_add_comfort_setting;
      case "layout/activity_edit_schedule_0":
        return R.layout.activity_edit_schedule;
      case "layout/hvac_control_disabled_by_subscription_0":
        return R.layout.hvac_control_disabled_by_subscription;
      case "layout/fragment_add_rule_action_plugs_0":
        return R.layout.fragment_add_rule_action_plugs;
      case "layout/fragment_login_0":
        return R.layout.fragment_login;
      case "layout/fragment_add_rule_action_scenes_0":
        return R.layout.fragment_add_rule_action_scenes;
      case "layout/fragment_device_setup_bottom_sheet_0":
        return R.layout.fragment_device_setup_bottom_sheet;
      // Returns the widget library id, matching the getDataBinder case for
      // preference_category_theme, which switches on com.dordavio.widget.R.
      case "layout/preference_category_theme_0":
        return com.dordavio.widget.R.layout.preference_category_theme;
      case "layout/activity_thermostat_subsection_settings_0":
        return R.layout.activity_thermostat_subsection_settings;
      case "layout/smart_action_item_0":
        return R.layout.smart_action_item;
      case "layout/fragment_projectcards_details_materialstools_0":
        return R.layout.fragment_projectcards_details_materialstools;
      case "layout/bottom_sheet_multi_site_0":
        return R.layout.bottom_sheet_multi_site;
      case "layout/subscription_option_diff_footer_0":
        return R.layout.subscription_option_diff_footer;
      case "layout/activity_alexa_actions_0":
        return R.layout.activity_alexa_actions;
      case "layout/tab_view_0":
        return R.layout.tab_view;
      case "layout/fragment_projectcards_main_0":
        return R.layout.fragment_projectcards_main;
      case "layout/item_faq_article_0":
        return R.layout.item_faq_article;
      case "layout/fragment_add_rule_select_action_0":
        return R.layout.fragment_add_rule_select_action;
      case "layout/device_setting_item_0":
        return R.layout.device_setting_item;
      case "layout/fragment_projectcards_main_top_card_0":
        return R.layout.fragment_projectcards_main_top_card;
      case "layout/usage_ytd_comparison_cardview_0":
        return R.layout.usage_ytd_comparison_cardview;
      case "layout/projectcards_single_card_row_0":
        return R.layout.projectcards_single_card_row;
      case "layout/activity_coordinator_default_0":
        return R.layout.activity_coordinator_default;
      case "layout/activity_geofence_marker_position_0":
        return R.layout.activity_geofence_marker_position;
      case "layout/fragment_add_rule_condition_mode_0":
        return R.layout.fragment_add_rule_condition_mode;
      case "layout/rule_dialog_device_item_0":
        return R.layout.rule_dialog_device_item;
      case "layout/fragment_gas_amr_request_disaggregation_0":
        return R.layout.fragment_gas_amr_request_disaggregation;
      case "layout/fragment_usage_dial_0":
        return R.layout.fragment_usage_dial;
      case "layout/fragment_projectcards_details_steps_0":
        return R.layout.fragment_projectcards_details_steps;
      case "layout/fragment_device_manager_eb_request_cardview_0":
        return R.layout.fragment_device_manager_eb_request_cardview;
      case "layout/projectcards_step_item_0":
        return R.layout.projectcards_step_item;
      case "layout/item_list_temp_units_0":
        return R.layout.item_list_temp_units;
      case "layout/fragment_help_center_0":
        return R.layout.fragment_help_center;
      case "layout/projectcards_tool_layout_0":
        return R.layout.projectcards_tool_layout;
      case "layout/activity_device_icon_selection_0":
        return R.layout.activity_device_icon_selection;
      case "layout/activity_device_control_0":
        return R.layout.activity_device_control;
      case "layout/fragment_add_rule_sensor_open_close_0":
        return R.layout.fragment_add_rule_sensor_open_close;
      case "layout/rule_device_list_item_0":
        return R.layout.rule_device_list_item;
      case "layout/fragment_projectcards_details_overview_card_0":
        return R.layout.fragment_projectcards_details_overview_card;
      case "layout/fragment_ble_scanner_list_0":
        return R.layout.fragment_ble_scanner_list;
      case "layout/projectcards_steps_fragment_0":
        return R.layout.projectcards_steps_fragment;
      case "layout/fragment_wizard_zwave_inclusion_0":
        return R.layout.fragment_wizard_zwave_inclusion;
      case "layout/feature_info_cardview_0":
        return R.layout.feature_info_cardview;
      case "layout/fragment_add_rule_condition_device_door_locks_0":
        return R.layout.fragment_add_rule_condition_device_door_locks;
      case "layout/fragment_wizard_ecobee_auth_intro_0":
        return R.layout.fragment_wizard_ecobee_auth_intro;
      // "layout/activity_default_0" and "layout/activity_default_recycler_0" are separate cases. A
      // string switch never lets one match the other by prefix.
      case "layout/activity_default_0":
        return R.layout.activity_default;
      case "layout/device_setting_add_schedule_item_0":
        return R.layout.device_setting_add_schedule_item;
      case "layout/activity_default_recycler_0":
        return R.layout.activity_default_recycler;
      case "layout/fragment_device_manager_0":
        return R.layout.fragment_device_manager;
      case "layout/days_of_week_0":
        return R.layout.days_of_week;
      case "layout/in_app_notification_0":
        return R.layout.in_app_notification;
      case "layout/fragment_add_rule_condition_location_0":
        return R.layout.fragment_add_rule_condition_location;
      case "layout/item_list_learn_more_option_0":
        return R.layout.item_list_learn_more_option;
      case "layout/fragment_challenges_0":
        return R.layout.fragment_challenges;
      case "layout/fragment_gas_amr_sync_disaggregation_0":
        return R.layout.fragment_gas_amr_sync_disaggregation;
      case "layout/fragment_add_rule_condition_device_sensors_0":
        return R.layout.fragment_add_rule_condition_device_sensors;
      case "layout/activity_chat_0":
        return R.layout.activity_chat;
      case "layout/subscription_option_footer_learn_more_0":
        return R.layout.subscription_option_footer_learn_more;
      case "layout/fragment_wizard_ecobee_welcome_0":
        return R.layout.fragment_wizard_ecobee_welcome;
      case "layout/activity_device_configuration_0":
        return R.layout.activity_device_configuration;
      case "layout/condition_item_0":
        return R.layout.condition_item;
      case "layout/fragment_rules_0":
        return R.layout.fragment_rules;
      case "layout/group_device_item_0":
        return R.layout.group_device_item;
      case "layout/fragment_device_wizard_success_0":
        return R.layout.fragment_device_wizard_success;
      case "layout/fragment_wizard_step_0":
        return R.layout.fragment_wizard_step;
      case "layout/activity_home_0":
        return R.layout.activity_home;
      case "layout/activity_energy_bridge_request_0":
        return R.layout.activity_energy_bridge_request;
      case "layout/fragment_device_wizard_step_0":
        return R.layout.fragment_device_wizard_step;
      case "layout/fragment_non_ami_electricity_0":
        return R.layout.fragment_non_ami_electricity;
      case "layout/fragment_add_rule_sensor_smoke_0":
        return R.layout.fragment_add_rule_sensor_smoke;
      case "layout/usage_top_layout_0":
        return R.layout.usage_top_layout;
      case "layout/fragment_home_overflow_0":
        return R.layout.fragment_home_overflow;
      case "layout/fragment_add_rule_sensor_moisture_0":
        return R.layout.fragment_add_rule_sensor_moisture;
      case "layout/fragment_add_rule_condition_device_plugs_0":
        return R.layout.fragment_add_rule_condition_device_plugs;
      // For "layout/action_item_0" this returns R.layout.action_item, the id the first case of
      // getDataBinder handles.
      case "layout/action_item_0":
        return R.layout.action_item;
      case "layout/fragment_device_state_control_item_0":
        return R.layout.fragment_device_state_control_item;
      // "layout/toolbar_0" maps to R.layout.toolbar. A lookup of "toolbar" without the prefix and
      // suffix returns 0.
      case "layout/toolbar_0":
        return R.layout.toolbar;
      case "layout/fragment_usage_gas_ami_0":
        return R.layout.fragment_usage_gas_ami;
      case "layout/fragment_usage_gas_amr_0":
        return R.layout.fragment_usage_gas_amr;
      case "layout/activity_webview_no_toolbar_0":
        return R.layout.activity_webview_no_toolbar;
      case "layout/zwave_advanced_config_dialog_0":
        return R.layout.zwave_advanced_config_dialog;
      case "layout/comfort_setting_minimal_item_0":
        return R.layout.comfort_setting_minimal_item;
      case "layout/projectcards_steps_header_0":
        return R.layout.projectcards_steps_header;
      case "layout/fragment_header_0":
        return R.layout.fragment_header;
      case "layout/projectcards_list_fragment_0":
        return R.layout.projectcards_list_fragment;
      case "layout/usage_target_cardview_0":
        return R.layout.usage_target_cardview;
      case "layout/activity_smart_actions_0":
        return R.layout.activity_smart_actions;
      case "layout/duration_picker_dialog_0":
        return R.layout.duration_picker_dialog;
      case "layout/fragment_add_rule_condition_device_thermostat_0":
        return R.layout.fragment_add_rule_condition_device_thermostat;
      case "layout/fragment_wizard_zwave_exclusion_0":
        return R.layout.fragment_wizard_zwave_exclusion;
      case "layout/activity_group_management_0":
        return R.layout.activity_group_management;
      case "layout/activity_subscription_my_plan_0":
        return R.layout.activity_subscription_my_plan;
      case "layout/fragment_add_rule_action_lights_0":
        return R.layout.fragment_add_rule_action_lights;
      case "layout/fragment_projectcards_main_bottom_card_0":
        return R.layout.fragment_projectcards_main_bottom_card;
      // Returns the widget library's id, which matches the getDataBinder case for
      // day_of_week_tab_inactive; that case also switches on the widget R class.
      case "layout/day_of_week_tab_inactive_0":
        return com.dordavio.widget.R.layout.day_of_week_tab_inactive;
      case "layout/fragment_usage_electricity_0":
        return R.layout.fragment_usage_electricity;
      case "layout/add_device_upsell_item_0":
        return R.layout.add_device_upsell_item;
      // The snackbar tags return app-level ids, as the getDataBinder cases for them expect,
      // whatever package their binding classes come from.
      case "layout/indeterminate_progress_snackbar_view_0":
        return R.layout.indeterminate_progress_snackbar_view;
      case "layout/fragment_disaggregation_hvac_0":
        return R.layout.fragment_disaggregation_hvac;
      case "layout/fragment_device_icon_item_0":
        return R.layout.fragment_device_icon_item;
      case "layout/fragment_device_item_0":
        return R.layout.fragment_device_item;
      case "layout/activity_alexa_setup_0":
        return R.layout.activity_alexa_setup;
      case "layout/activity_device_settings_0":
        return R.layout.activity_device_settings;
      case "layout/text_only_cardview_0":
        return R.layout.text_only_cardview;
      case "layout/channel_row_0":
        return R.layout.channel_row;
      case "layout/group_header_item_0":
        return R.layout.group_header_item;
      case "layout/activity_subscription_compare_0":
        return R.layout.activity_subscription_compare;
      case "layout/subscription_badge_0":
        return R.layout.subscription_badge;
      case "layout/fragment_plug_configuration_0":
        return R.layout.fragment_plug_configuration;
      case "layout/fragment_wizard_ecobee_auth_0":
        return R.layout.fragment_wizard_ecobee_auth;
      case "layout/device_metric_alert_dialog_0":
        return R.layout.device_metric_alert_dialog;
      case "layout/always_on_comparison_cardview_0":
        return R.layout.always_on_comparison_cardview;
      case "layout/activity_webview_0":
        return R.layout.activity_webview;
      case "layout/device_metric_row_0":
        return R.layout.device_metric_row;
      case "layout/fragment_add_rule_select_condition_0":
        return R.layout.fragment_add_rule_select_condition;
      case "layout/fragment_yearly_comparison_cardview_0":
        return R.layout.fragment_yearly_comparison_cardview;
      case "layout/navdrawer_item_0":
        return R.layout.navdrawer_item;
      case "layout/color_picker_0":
        return R.layout.color_picker;
      case "layout/fragment_hvac_control_cardview_0":
        return R.layout.fragment_hvac_control_cardview;
      case "layout/settings_adapter_header_0":
        return R.layout.settings_adapter_header;
      case "layout/fragment_device_header_0":
        return R.layout.fragment_device_header;
      case "layout/fragment_add_rule_action_door_locks_0":
        return R.layout.fragment_add_rule_action_door_locks;
      case "layout/activity_device_setup_0":
        return R.layout.activity_device_setup;
      case "layout/fragment_usage_subview_decor_0":
        return R.layout.fragment_usage_subview_decor;
      case "layout/fragment_projectcards_details_resources_0":
        return R.layout.fragment_projectcards_details_resources;
      case "layout/activity_coaching_webview_0":
        return R.layout.activity_coaching_webview;
      case "layout/fragment_wizard_ecobee_success_0":
        return R.layout.fragment_wizard_ecobee_success;
      case "layout/fragment_ebsetup_wifi_0":
        return R.layout.fragment_ebsetup_wifi;
      case "layout/fragment_projectcards_list_header_0":
        return R.layout.fragment_projectcards_list_header;
      case "layout/fragment_ebsetup_reset_acknowledgment_0":
        return R.layout.fragment_ebsetup_reset_acknowledgment;
      case "layout/issue_snackbar_view_0":
        return R.layout.issue_snackbar_view;
      case "layout/device_metric_dialog_text_item_0":
        return R.layout.device_metric_dialog_text_item;
      case "layout/fragment_gathering_usage_0":
        return R.layout.fragment_gathering_usage;
      case "layout/activity_add_rule_0":
        return R.layout.activity_add_rule;
      case "layout/snackbar_view_0":
        return R.layout.snackbar_view;
      // preference_theme is another case that returns the widget library's id. It pairs with the
      // widget-keyed case in the last switch of getDataBinder.
      case "layout/preference_theme_0":
        return com.dordavio.widget.R.layout.preference_theme;
      case "layout/activity_day_one_typical_schedule_0":
        return R.layout.activity_day_one_typical_schedule;
      case "layout/hvac_control_cardview_failed_0":
        return R.layout.hvac_control_cardview_failed;
      case "layout/select_action_condition_item_0":
        return R.layout.select_action_condition_item;
      case "layout/subscription_downgrade_rationale_item_0":
        return R.layout.subscription_downgrade_rationale_item;
      case "layout/fragment_rules_compact_0":
        return R.layout.fragment_rules_compact;
      case "layout/activity_copy_schedule_0":
        return R.layout.activity_copy_schedule;
      case "layout/activity_settings_list_0":
        return R.layout.activity_settings_list;
      case "layout/fragment_disaggregation_all_0":
        return R.layout.fragment_disaggregation_all;
      case "layout/activity_eb_settings_0":
        return R.layout.activity_eb_settings;
      case "layout/comfort_setting_add_item_0":
        return R.layout.comfort_setting_add_item;
      case "layout/activity_subscription_downgrade_rationale_0":
        return R.layout.activity_subscription_downgrade_rationale;
      case "layout/rule_time_condition_header_0":
        return R.layout.rule_time_condition_header;
      case "layout/feature_toggle_flag_0":
        return R.layout.feature_toggle_flag;
      case "layout/activity_thermostat_control_0":
        return R.layout.activity_thermostat_control;
      case "layout/activity_log_settings_0":
        return R.layout.activity_log_settings;
      case "layout/fragment_device_door_category_0":
        return R.layout.fragment_device_door_category;
      case "layout/fragment_projectcards_details_0":
        return R.layout.fragment_projectcards_details;
      case "layout/activity_launch_0":
        return R.layout.activity_launch;
      // Uses break rather than return, so control leaves the switch and reaches the shared return
      // 0 below.
      default:
        break;
    }
    // Same value as the null-tag result. getDataBinder, given this 0, matches no case label and
    // reaches its final return null.
    return 0;
  }

  /**
   * Looks up a name by its integer id in InnerBrLookup.sKeys, using the id as the array index.
   * With nine entries the valid range is 0 to 8: 0 gives "_all", 5 gives "passthrough", 8 gives
   * "typeface", and -1 or 9 give null.
   */
  @Override
  public String convertBrIdToString(int id) {
    // Both bounds are checked before indexing, so an out-of-range id returns null instead of
    // throwing ArrayIndexOutOfBoundsException. Reading sKeys.length here is also the first access
    // that initializes InnerBrLookup.
    if (id < 0 || id >= InnerBrLookup.sKeys.length) {
        return null;
    }
    // Returns the array element itself. Strings are immutable, so a caller cannot change the table
    // through the returned value.
    return InnerBrLookup.sKeys[id];
  }

  /**
   * Keeps the id-to-name table in its own static nested class. Under Java's class initialization
   * rules, the array is built on its first access from convertBrIdToString, not when
   * DataBinderMapperImpl loads. Entries are in ascending character order, which puts "_all" first
   * because the underscore sorts before lowercase letters. Inserting a name shifts every later
   * index by one, which changes what convertBrIdToString returns for those ids.
   */
  private static class InnerBrLookup {
    /**
     * Index 0 is "_all" and index 8 is "typeface". The array's length of nine is the upper bound
     * used by the range check in convertBrIdToString.
     */
    static String[] sKeys = new String[]{
      "_all",
      "customer",
      "device",
      "feature",
      "nucleus",
      "passthrough",
      "profile",
      "stat",
      "typeface"};
  }
}
