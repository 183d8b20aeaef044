/*
 * Maps layout ids and view tags to binding objects for 185 layouts. getDataBinder turns an
 * R.layout value into a dense internal id from 1 to 185 through INTERNAL_LAYOUT_ID_LOOKUP. It then
 * picks one of four switch methods by that id, checks the root view's tag against the one exact
 * string accepted for that layout, and constructs the matching BindingImpl from the caller's
 * component and view. getLayoutId works in the opposite direction, from a tag string back to the
 * R.layout value through InnerLayoutIdLookup, and convertBrIdToString turns the ints 0 to 16 into
 * names through InnerBrLookup. Every table is static, filled once when its class initializes, and
 * only read afterwards.
 */
package com.dordavio.blueprint;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dordavio.blueprint.databinding.ActionItemBindingImpl;
import com.dordavio.blueprint.databinding.ActivityAddComfortSettingBindingImpl;
import com.dordavio.blueprint.databinding.ActivityAddDeviceBindingImpl;
import com.dordavio.blueprint.databinding.ActivityAddRuleBindingImpl;
import com.dordavio.blueprint.databinding.ActivityAlexaActionsBindingImpl;
import com.dordavio.blueprint.databinding.ActivityAlexaSetupBindingImpl;
import com.dordavio.blueprint.databinding.ActivityApplianceInclusionBindingImpl;
import com.dordavio.blueprint.databinding.ActivityAssetRequestBindingImpl;
import com.dordavio.blueprint.databinding.ActivityChatBindingImpl;
import com.dordavio.blueprint.databinding.ActivityCoachingWebviewBindingImpl;
import com.dordavio.blueprint.databinding.ActivityCopyScheduleBindingImpl;
import com.dordavio.blueprint.databinding.ActivityDayOneTypicalScheduleBindingImpl;
import com.dordavio.blueprint.databinding.ActivityDefaultBindingImpl;
import com.dordavio.blueprint.databinding.ActivityDefaultRecyclerBindingImpl;
import com.dordavio.blueprint.databinding.ActivityDeviceControlBindingImpl;
import com.dordavio.blueprint.databinding.ActivityDeviceDrSettingsBindingImpl;
import com.dordavio.blueprint.databinding.ActivityDeviceIconSelectionBindingImpl;
import com.dordavio.blueprint.databinding.ActivityDeviceSettingsBindingImpl;
import com.dordavio.blueprint.databinding.ActivityDeviceSetupBindingImpl;
import com.dordavio.blueprint.databinding.ActivityDowngradeConfirmBindingImpl;
import com.dordavio.blueprint.databinding.ActivityDowngradeRedboxBindingImpl;
import com.dordavio.blueprint.databinding.ActivityEbRequestBindingImpl;
import com.dordavio.blueprint.databinding.ActivityEbSegueSelectionBindingImpl;
import com.dordavio.blueprint.databinding.ActivityEbSettingsBindingImpl;
import com.dordavio.blueprint.databinding.ActivityEditScheduleBindingImpl;
import com.dordavio.blueprint.databinding.ActivityEnergyBridgeRequestBindingImpl;
import com.dordavio.blueprint.databinding.ActivityFlagsBindingImpl;
import com.dordavio.blueprint.databinding.ActivityGeofenceMarkerPositionBindingImpl;
import com.dordavio.blueprint.databinding.ActivityGroupManagementBindingImpl;
import com.dordavio.blueprint.databinding.ActivityHomeBindingImpl;
import com.dordavio.blueprint.databinding.ActivityHomeProfileBindingImpl;
import com.dordavio.blueprint.databinding.ActivityJsonViewerBindingImpl;
import com.dordavio.blueprint.databinding.ActivityLaunchBindingImpl;
import com.dordavio.blueprint.databinding.ActivityLogSettingsBindingImpl;
import com.dordavio.blueprint.databinding.ActivityProjectCardBindingImpl;
import com.dordavio.blueprint.databinding.ActivitySettingsBindingImpl;
import com.dordavio.blueprint.databinding.ActivitySettingsListBindingImpl;
import com.dordavio.blueprint.databinding.ActivitySmartActionsBindingImpl;
import com.dordavio.blueprint.databinding.ActivitySubscriptionCompareBindingImpl;
import com.dordavio.blueprint.databinding.ActivitySubscriptionDowngradeRationaleBindingImpl;
import com.dordavio.blueprint.databinding.ActivitySubscriptionMyPlanBindingImpl;
import com.dordavio.blueprint.databinding.ActivitySubscriptionSelectBindingImpl;
import com.dordavio.blueprint.databinding.ActivityThermostatControlBindingImpl;
import com.dordavio.blueprint.databinding.ActivityThermostatSetupBindingImpl;
import com.dordavio.blueprint.databinding.ActivityThermostatSubsectionSettingsBindingImpl;
import com.dordavio.blueprint.databinding.ActivityUsageDataExporterBindingImpl;
import com.dordavio.blueprint.databinding.ActivityWebviewBindingImpl;
import com.dordavio.blueprint.databinding.ActivityWebviewNoToolbarBindingImpl;
import com.dordavio.blueprint.databinding.ActivtyEbToolsSettingsBindingImpl;
import com.dordavio.blueprint.databinding.AddDeviceItemBindingImpl;
import com.dordavio.blueprint.databinding.AddDeviceUpsellItemBindingImpl;
import com.dordavio.blueprint.databinding.AlertDialogCredentialsBindingImpl;
import com.dordavio.blueprint.databinding.BottomSheetMultiSiteBindingImpl;
import com.dordavio.blueprint.databinding.ChallengeEmptyCardviewBindingImpl;
import com.dordavio.blueprint.databinding.ChallengeViewHeaderBindingImpl;
import com.dordavio.blueprint.databinding.ChallengesCardviewBindingImpl;
import com.dordavio.blueprint.databinding.ChannelRowBindingImpl;
import com.dordavio.blueprint.databinding.CheckableTextViewBindingImpl;
import com.dordavio.blueprint.databinding.ColorPickerBindingImpl;
import com.dordavio.blueprint.databinding.ComfortSettingAddItemBindingImpl;
import com.dordavio.blueprint.databinding.ComfortSettingMinimalItemBindingImpl;
import com.dordavio.blueprint.databinding.ConditionItemBindingImpl;
import com.dordavio.blueprint.databinding.DayOfWeekTabInactiveBindingImpl;
import com.dordavio.blueprint.databinding.DaysOfWeekBindingImpl;
import com.dordavio.blueprint.databinding.DeviceMetricAlertDialogBindingImpl;
import com.dordavio.blueprint.databinding.DeviceMetricDialogTextItemBindingImpl;
import com.dordavio.blueprint.databinding.DeviceSettingAddScheduleItemBindingImpl;
import com.dordavio.blueprint.databinding.DeviceSettingBrightnessSliderBindingImpl;
import com.dordavio.blueprint.databinding.DeviceSettingItemBindingImpl;
import com.dordavio.blueprint.databinding.DeviceSettingSpinnerItemBindingImpl;
import com.dordavio.blueprint.databinding.DeviceSettingSwitchItemBindingImpl;
import com.dordavio.blueprint.databinding.DurationPickerDialogBindingImpl;
import com.dordavio.blueprint.databinding.EbRequestDeliveryEditBindingImpl;
import com.dordavio.blueprint.databinding.EbRequestDeliverySummaryBindingImpl;
import com.dordavio.blueprint.databinding.EbRequestShippingInfoBindingImpl;
import com.dordavio.blueprint.databinding.FeatureInfoCardviewBindingImpl;
import com.dordavio.blueprint.databinding.FeatureToggleFlagBindingImpl;
import com.dordavio.blueprint.databinding.FileVhBindingImpl;
import com.dordavio.blueprint.databinding.FragmentAddRuleActionDoorLocksBindingImpl;
import com.dordavio.blueprint.databinding.FragmentAddRuleActionLightsBindingImpl;
import com.dordavio.blueprint.databinding.FragmentAddRuleActionPlugsBindingImpl;
import com.dordavio.blueprint.databinding.FragmentAddRuleActionPushNotificationBindingImpl;
import com.dordavio.blueprint.databinding.FragmentAddRuleActionScenesBindingImpl;
import com.dordavio.blueprint.databinding.FragmentAddRuleActionThermostatBindingImpl;
import com.dordavio.blueprint.databinding.FragmentAddRuleActionThermostatListBindingImpl;
import com.dordavio.blueprint.databinding.FragmentAddRuleConditionDayAndTimeBindingImpl;
import com.dordavio.blueprint.databinding.FragmentAddRuleConditionDeviceDoorLocksBindingImpl;
import com.dordavio.blueprint.databinding.FragmentAddRuleConditionDeviceLightsSwitchesBindingImpl;
import com.dordavio.blueprint.databinding.FragmentAddRuleConditionDevicePlugsBindingImpl;
import com.dordavio.blueprint.databinding.FragmentAddRuleConditionDeviceSensorsBindingImpl;
import com.dordavio.blueprint.databinding.FragmentAddRuleConditionDeviceThermostatBindingImpl;
import com.dordavio.blueprint.databinding.FragmentAddRuleConditionEnergyUsageBindingImpl;
import com.dordavio.blueprint.databinding.FragmentAddRuleConditionLocationBindingImpl;
import com.dordavio.blueprint.databinding.FragmentAddRuleConditionModeBindingImpl;
import com.dordavio.blueprint.databinding.FragmentAddRuleSelectActionBindingImpl;
import com.dordavio.blueprint.databinding.FragmentAddRuleSelectConditionBindingImpl;
import com.dordavio.blueprint.databinding.FragmentAddRuleSensorMoistureBindingImpl;
import com.dordavio.blueprint.databinding.FragmentAddRuleSensorMotionBindingImpl;
import com.dordavio.blueprint.databinding.FragmentAddRuleSensorOpenCloseBindingImpl;
import com.dordavio.blueprint.databinding.FragmentAddRuleSensorSmokeBindingImpl;
import com.dordavio.blueprint.databinding.FragmentBceBindingImpl;
import com.dordavio.blueprint.databinding.FragmentBceNavigationRootBindingImpl;
import com.dordavio.blueprint.databinding.FragmentBleScannerListBindingImpl;
import com.dordavio.blueprint.databinding.FragmentChallengesBindingImpl;
import com.dordavio.blueprint.databinding.FragmentConfirmationModalBindingImpl;
import com.dordavio.blueprint.databinding.FragmentDeviceCategoryBindingImpl;
import com.dordavio.blueprint.databinding.FragmentDeviceDoorCategoryBindingImpl;
import com.dordavio.blueprint.databinding.FragmentDeviceDoorLockControlItemBindingImpl;
import com.dordavio.blueprint.databinding.FragmentDeviceHeaderBindingImpl;
import com.dordavio.blueprint.databinding.FragmentDeviceIconItemBindingImpl;
import com.dordavio.blueprint.databinding.FragmentDeviceItemBindingImpl;
import com.dordavio.blueprint.databinding.FragmentDeviceManagerBindingImpl;
import com.dordavio.blueprint.databinding.FragmentDeviceManagerEbRequestCardviewBindingImpl;
import com.dordavio.blueprint.databinding.FragmentDeviceSetupBottomSheetBindingImpl;
import com.dordavio.blueprint.databinding.FragmentDeviceStateControlItemBindingImpl;
import com.dordavio.blueprint.databinding.FragmentDrEventDetailBindingImpl;
import com.dordavio.blueprint.databinding.FragmentEbsetupResetAcknowledgmentBindingImpl;
import com.dordavio.blueprint.databinding.FragmentEbsetupWifiBindingImpl;
import com.dordavio.blueprint.databinding.FragmentHeaderBindingImpl;
import com.dordavio.blueprint.databinding.FragmentHelpCenterBindingImpl;
import com.dordavio.blueprint.databinding.FragmentHomeOverflowBindingImpl;
import com.dordavio.blueprint.databinding.FragmentHvacControlCardviewBindingImpl;
import com.dordavio.blueprint.databinding.FragmentLoginBindingImpl;
import com.dordavio.blueprint.databinding.FragmentProjectcardsDetailsBindingImpl;
import com.dordavio.blueprint.databinding.FragmentProjectcardsDetailsMaterialstoolsBindingImpl;
import com.dordavio.blueprint.databinding.FragmentProjectcardsDetailsOverviewCardBindingImpl;
import com.dordavio.blueprint.databinding.FragmentProjectcardsDetailsResourcesBindingImpl;
import com.dordavio.blueprint.databinding.FragmentProjectcardsDetailsStepsBindingImpl;
import com.dordavio.blueprint.databinding.FragmentProjectcardsListHeaderBindingImpl;
import com.dordavio.blueprint.databinding.FragmentProjectcardsMainBindingImpl;
import com.dordavio.blueprint.databinding.FragmentProjectcardsMainBottomCardBindingImpl;
import com.dordavio.blueprint.databinding.FragmentProjectcardsMainTopCardBindingImpl;
import com.dordavio.blueprint.databinding.FragmentRulesBindingImpl;
import com.dordavio.blueprint.databinding.FragmentSettingsContainerBindingImpl;
import com.dordavio.blueprint.databinding.FragmentWizardEcobeeAuthBindingImpl;
import com.dordavio.blueprint.databinding.FragmentWizardEcobeeAuthIntroBindingImpl;
import com.dordavio.blueprint.databinding.FragmentWizardEcobeeSuccessBindingImpl;
import com.dordavio.blueprint.databinding.FragmentWizardEcobeeWelcomeBindingImpl;
import com.dordavio.blueprint.databinding.FragmentWizardStepBindingImpl;
import com.dordavio.blueprint.databinding.FragmentWizardZwaveExclusionBindingImpl;
import com.dordavio.blueprint.databinding.GroupDeviceItemBindingImpl;
import com.dordavio.blueprint.databinding.GroupHeaderItemBindingImpl;
import com.dordavio.blueprint.databinding.HvacControlCardviewFailedBindingImpl;
import com.dordavio.blueprint.databinding.HvacControlDisabledByDrEventBindingImpl;
import com.dordavio.blueprint.databinding.HvacControlDisabledBySubscriptionBindingImpl;
import com.dordavio.blueprint.databinding.InAppNotificationBindingImpl;
import com.dordavio.blueprint.databinding.IndeterminateProgressSnackbarViewBindingImpl;
import com.dordavio.blueprint.databinding.IssueSnackbarViewBindingImpl;
import com.dordavio.blueprint.databinding.ItemAvailableProjectBindingImpl;
import com.dordavio.blueprint.databinding.ItemFaqArticleBindingImpl;
import com.dordavio.blueprint.databinding.ItemListApplianceBindingImpl;
import com.dordavio.blueprint.databinding.ItemListHvacSystemTypeBindingImpl;
import com.dordavio.blueprint.databinding.ItemListIncludedApplianceBindingImpl;
import com.dordavio.blueprint.databinding.ItemListLearnMoreOptionBindingImpl;
import com.dordavio.blueprint.databinding.ItemListSubsciptionHeaderBindingImpl;
import com.dordavio.blueprint.databinding.ItemListTempUnitsBindingImpl;
import com.dordavio.blueprint.databinding.LayersSelectionBindingImpl;
import com.dordavio.blueprint.databinding.LoginCredentialViewBindingImpl;
import com.dordavio.blueprint.databinding.LoginMaintenanceViewBindingImpl;
import com.dordavio.blueprint.databinding.NavdrawerItemBindingImpl;
import com.dordavio.blueprint.databinding.PreferenceCategoryThemeBindingImpl;
import com.dordavio.blueprint.databinding.PreferenceThemeBindingImpl;
import com.dordavio.blueprint.databinding.ProjectcardsListFragmentBindingImpl;
import com.dordavio.blueprint.databinding.ProjectcardsSingleCardRowBindingImpl;
import com.dordavio.blueprint.databinding.ProjectcardsStepHighlightItemBindingImpl;
import com.dordavio.blueprint.databinding.ProjectcardsStepItemBindingImpl;
import com.dordavio.blueprint.databinding.ProjectcardsStepsFragmentBindingImpl;
import com.dordavio.blueprint.databinding.ProjectcardsStepsHeaderBindingImpl;
import com.dordavio.blueprint.databinding.ProjectcardsToolLayoutBindingImpl;
import com.dordavio.blueprint.databinding.RuleDeviceListItemBindingImpl;
import com.dordavio.blueprint.databinding.RuleItemBindingImpl;
import com.dordavio.blueprint.databinding.RuleTimeConditionHeaderBindingImpl;
import com.dordavio.blueprint.databinding.SelectActionConditionItemBindingImpl;
import com.dordavio.blueprint.databinding.SettingsAdapterHeaderBindingImpl;
import com.dordavio.blueprint.databinding.SettingsItemBindingImpl;
import com.dordavio.blueprint.databinding.SmartActionItemBindingImpl;
import com.dordavio.blueprint.databinding.SnackbarViewBindingImpl;
import com.dordavio.blueprint.databinding.StateProvinceSelectorBindingImpl;
import com.dordavio.blueprint.databinding.SubscriptionBadgeBindingImpl;
import com.dordavio.blueprint.databinding.SubscriptionDowngradeRationaleItemBindingImpl;
import com.dordavio.blueprint.databinding.SubscriptionOptionDiffFooterBindingImpl;
import com.dordavio.blueprint.databinding.SubscriptionOptionFooterLearnMoreBindingImpl;
import com.dordavio.blueprint.databinding.TabViewBindingImpl;
import com.dordavio.blueprint.databinding.WifiNetworkItemBindingImpl;
import com.dordavio.blueprint.databinding.ZwaveAdvancedConfigDialogBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Answers the four DataBinderMapper lookups from static tables and switch methods that must list
 * the same 185 layouts with the same tag strings. A layout missing from INTERNAL_LAYOUT_ID_LOOKUP,
 * or present there with no switch case, makes getDataBinder return null. A tag string that differs
 * between a case and InnerLayoutIdLookup makes getDataBinder throw for a tag that getLayoutId
 * accepts. Adding a layout therefore takes a new constant, a put in each table, and a case in the
 * method whose block of 50 covers the new id.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Internal ids start at 1, not 0, because SparseIntArray.get returns 0 for a key it does not
   * hold, and getDataBinder treats 0 as a layout this mapper does not handle. Id 1 gives (1-1)/50
   * = 0, the first case of internalGetViewDataBinding0.
   */
  private static final int LAYOUT_ACTIONITEM = 1;

  private static final int LAYOUT_ACTIVITYADDCOMFORTSETTING = 2;

  private static final int LAYOUT_ACTIVITYADDDEVICE = 3;

  private static final int LAYOUT_ACTIVITYADDRULE = 4;

  private static final int LAYOUT_ACTIVITYALEXAACTIONS = 5;

  private static final int LAYOUT_ACTIVITYALEXASETUP = 6;

  private static final int LAYOUT_ACTIVITYAPPLIANCEINCLUSION = 7;

  private static final int LAYOUT_ACTIVITYASSETREQUEST = 8;

  private static final int LAYOUT_ACTIVITYCHAT = 9;

  private static final int LAYOUT_ACTIVITYCOACHINGWEBVIEW = 10;

  private static final int LAYOUT_ACTIVITYCOPYSCHEDULE = 11;

  private static final int LAYOUT_ACTIVITYDAYONETYPICALSCHEDULE = 12;

  private static final int LAYOUT_ACTIVITYDEFAULT = 13;

  private static final int LAYOUT_ACTIVITYDEFAULTRECYCLER = 14;

  private static final int LAYOUT_ACTIVITYDEVICECONTROL = 15;

  private static final int LAYOUT_ACTIVITYDEVICEDRSETTINGS = 16;

  private static final int LAYOUT_ACTIVITYDEVICEICONSELECTION = 17;

  private static final int LAYOUT_ACTIVITYDEVICESETTINGS = 18;

  private static final int LAYOUT_ACTIVITYDEVICESETUP = 19;

  private static final int LAYOUT_ACTIVITYDOWNGRADECONFIRM = 20;

  private static final int LAYOUT_ACTIVITYDOWNGRADEREDBOX = 21;

  private static final int LAYOUT_ACTIVITYEBREQUEST = 22;

  private static final int LAYOUT_ACTIVITYEBSEGUESELECTION = 23;

  private static final int LAYOUT_ACTIVITYEBSETTINGS = 24;

  private static final int LAYOUT_ACTIVITYEDITSCHEDULE = 25;

  private static final int LAYOUT_ACTIVITYENERGYBRIDGEREQUEST = 26;

  private static final int LAYOUT_ACTIVITYFLAGS = 27;

  private static final int LAYOUT_ACTIVITYGEOFENCEMARKERPOSITION = 28;

  private static final int LAYOUT_ACTIVITYGROUPMANAGEMENT = 29;

  private static final int LAYOUT_ACTIVITYHOME = 30;

  private static final int LAYOUT_ACTIVITYHOMEPROFILE = 31;

  private static final int LAYOUT_ACTIVITYJSONVIEWER = 32;

  private static final int LAYOUT_ACTIVITYLAUNCH = 33;

  private static final int LAYOUT_ACTIVITYLOGSETTINGS = 34;

  private static final int LAYOUT_ACTIVITYPROJECTCARD = 35;

  private static final int LAYOUT_ACTIVITYSETTINGS = 36;

  private static final int LAYOUT_ACTIVITYSETTINGSLIST = 37;

  private static final int LAYOUT_ACTIVITYSMARTACTIONS = 38;

  private static final int LAYOUT_ACTIVITYSUBSCRIPTIONCOMPARE = 39;

  private static final int LAYOUT_ACTIVITYSUBSCRIPTIONDOWNGRADERATIONALE = 40;

  private static final int LAYOUT_ACTIVITYSUBSCRIPTIONMYPLAN = 41;

  private static final int LAYOUT_ACTIVITYSUBSCRIPTIONSELECT = 42;

  private static final int LAYOUT_ACTIVITYTHERMOSTATCONTROL = 43;

  private static final int LAYOUT_ACTIVITYTHERMOSTATSETUP = 44;

  private static final int LAYOUT_ACTIVITYTHERMOSTATSUBSECTIONSETTINGS = 45;

  private static final int LAYOUT_ACTIVITYUSAGEDATAEXPORTER = 46;

  private static final int LAYOUT_ACTIVITYWEBVIEW = 47;

  private static final int LAYOUT_ACTIVITYWEBVIEWNOTOOLBAR = 48;

  private static final int LAYOUT_ACTIVTYEBTOOLSSETTINGS = 49;

  /**
   * Id 50 is the last id of block 0: (50-1)/50 = 0, so its case sits in
   * internalGetViewDataBinding0 and not in the next method.
   */
  private static final int LAYOUT_ADDDEVICEITEM = 50;

  /**
   * Id 51 opens block 1: (51-1)/50 = 1 sends it to internalGetViewDataBinding1, whose cases start
   * just past 50.
   */
  private static final int LAYOUT_ADDDEVICEUPSELLITEM = 51;

  private static final int LAYOUT_ALERTDIALOGCREDENTIALS = 52;

  private static final int LAYOUT_BOTTOMSHEETMULTISITE = 53;

  private static final int LAYOUT_CHALLENGEEMPTYCARDVIEW = 54;

  /**
   * Declared before id 55 but numbered 56. The ids follow the order of the layout names, where
   * challenge_view_header sorts before challenges_cardview because an underscore comes before the
   * letter s, while these declarations follow the order of the constant names.
   */
  private static final int LAYOUT_CHALLENGESCARDVIEW = 56;

  /**
   * Id 55 belongs to challenge_view_header; its lookup put, its switch case and its
   * InnerLayoutIdLookup entry all come before those of id 56, following the numbers rather than
   * this declaration order.
   */
  private static final int LAYOUT_CHALLENGEVIEWHEADER = 55;

  private static final int LAYOUT_CHANNELROW = 57;

  private static final int LAYOUT_CHECKABLETEXTVIEW = 58;

  private static final int LAYOUT_COLORPICKER = 59;

  private static final int LAYOUT_COMFORTSETTINGADDITEM = 60;

  private static final int LAYOUT_COMFORTSETTINGMINIMALITEM = 61;

  private static final int LAYOUT_CONDITIONITEM = 62;

  private static final int LAYOUT_DAYOFWEEKTABINACTIVE = 63;

  private static final int LAYOUT_DAYSOFWEEK = 64;

  private static final int LAYOUT_DEVICEMETRICALERTDIALOG = 65;

  private static final int LAYOUT_DEVICEMETRICDIALOGTEXTITEM = 66;

  private static final int LAYOUT_DEVICESETTINGADDSCHEDULEITEM = 67;

  private static final int LAYOUT_DEVICESETTINGBRIGHTNESSSLIDER = 68;

  private static final int LAYOUT_DEVICESETTINGITEM = 69;

  private static final int LAYOUT_DEVICESETTINGSPINNERITEM = 70;

  private static final int LAYOUT_DEVICESETTINGSWITCHITEM = 71;

  private static final int LAYOUT_DURATIONPICKERDIALOG = 72;

  private static final int LAYOUT_EBREQUESTDELIVERYEDIT = 73;

  private static final int LAYOUT_EBREQUESTDELIVERYSUMMARY = 74;

  private static final int LAYOUT_EBREQUESTSHIPPINGINFO = 75;

  private static final int LAYOUT_FEATUREINFOCARDVIEW = 76;

  private static final int LAYOUT_FEATURETOGGLEFLAG = 77;

  private static final int LAYOUT_FILEVH = 78;

  private static final int LAYOUT_FRAGMENTADDRULEACTIONDOORLOCKS = 79;

  private static final int LAYOUT_FRAGMENTADDRULEACTIONLIGHTS = 80;

  private static final int LAYOUT_FRAGMENTADDRULEACTIONPLUGS = 81;

  private static final int LAYOUT_FRAGMENTADDRULEACTIONPUSHNOTIFICATION = 82;

  private static final int LAYOUT_FRAGMENTADDRULEACTIONSCENES = 83;

  private static final int LAYOUT_FRAGMENTADDRULEACTIONTHERMOSTAT = 84;

  private static final int LAYOUT_FRAGMENTADDRULEACTIONTHERMOSTATLIST = 85;

  private static final int LAYOUT_FRAGMENTADDRULECONDITIONDAYANDTIME = 86;

  private static final int LAYOUT_FRAGMENTADDRULECONDITIONDEVICEDOORLOCKS = 87;

  private static final int LAYOUT_FRAGMENTADDRULECONDITIONDEVICELIGHTSSWITCHES = 88;

  private static final int LAYOUT_FRAGMENTADDRULECONDITIONDEVICEPLUGS = 89;

  private static final int LAYOUT_FRAGMENTADDRULECONDITIONDEVICESENSORS = 90;

  private static final int LAYOUT_FRAGMENTADDRULECONDITIONDEVICETHERMOSTAT = 91;

  private static final int LAYOUT_FRAGMENTADDRULECONDITIONENERGYUSAGE = 92;

  private static final int LAYOUT_FRAGMENTADDRULECONDITIONLOCATION = 93;

  private static final int LAYOUT_FRAGMENTADDRULECONDITIONMODE = 94;

  private static final int LAYOUT_FRAGMENTADDRULESELECTACTION = 95;

  private static final int LAYOUT_FRAGMENTADDRULESELECTCONDITION = 96;

  private static final int LAYOUT_FRAGMENTADDRULESENSORMOISTURE = 97;

  private static final int LAYOUT_FRAGMENTADDRULESENSORMOTION = 98;

  private static final int LAYOUT_FRAGMENTADDRULESENSOROPENCLOSE = 99;

  /**
   * Id 100 closes block 1: (100-1)/50 = 1, so the last case of internalGetViewDataBinding1 handles
   * it.
   */
  private static final int LAYOUT_FRAGMENTADDRULESENSORSMOKE = 100;

  /**
   * Id 101 begins block 2, since (101-1)/50 = 2.
   */
  private static final int LAYOUT_FRAGMENTBCE = 101;

  private static final int LAYOUT_FRAGMENTBCENAVIGATIONROOT = 102;

  private static final int LAYOUT_FRAGMENTBLESCANNERLIST = 103;

  private static final int LAYOUT_FRAGMENTCHALLENGES = 104;

  private static final int LAYOUT_FRAGMENTCONFIRMATIONMODAL = 105;

  private static final int LAYOUT_FRAGMENTDEVICECATEGORY = 106;

  private static final int LAYOUT_FRAGMENTDEVICEDOORCATEGORY = 107;

  private static final int LAYOUT_FRAGMENTDEVICEDOORLOCKCONTROLITEM = 108;

  private static final int LAYOUT_FRAGMENTDEVICEHEADER = 109;

  private static final int LAYOUT_FRAGMENTDEVICEICONITEM = 110;

  private static final int LAYOUT_FRAGMENTDEVICEITEM = 111;

  private static final int LAYOUT_FRAGMENTDEVICEMANAGER = 112;

  private static final int LAYOUT_FRAGMENTDEVICEMANAGEREBREQUESTCARDVIEW = 113;

  private static final int LAYOUT_FRAGMENTDEVICESETUPBOTTOMSHEET = 114;

  private static final int LAYOUT_FRAGMENTDEVICESTATECONTROLITEM = 115;

  private static final int LAYOUT_FRAGMENTDREVENTDETAIL = 116;

  private static final int LAYOUT_FRAGMENTEBSETUPRESETACKNOWLEDGMENT = 117;

  private static final int LAYOUT_FRAGMENTEBSETUPWIFI = 118;

  private static final int LAYOUT_FRAGMENTHEADER = 119;

  private static final int LAYOUT_FRAGMENTHELPCENTER = 120;

  private static final int LAYOUT_FRAGMENTHOMEOVERFLOW = 121;

  private static final int LAYOUT_FRAGMENTHVACCONTROLCARDVIEW = 122;

  private static final int LAYOUT_FRAGMENTLOGIN = 123;

  private static final int LAYOUT_FRAGMENTPROJECTCARDSDETAILS = 124;

  private static final int LAYOUT_FRAGMENTPROJECTCARDSDETAILSMATERIALSTOOLS = 125;

  private static final int LAYOUT_FRAGMENTPROJECTCARDSDETAILSOVERVIEWCARD = 126;

  private static final int LAYOUT_FRAGMENTPROJECTCARDSDETAILSRESOURCES = 127;

  private static final int LAYOUT_FRAGMENTPROJECTCARDSDETAILSSTEPS = 128;

  private static final int LAYOUT_FRAGMENTPROJECTCARDSLISTHEADER = 129;

  private static final int LAYOUT_FRAGMENTPROJECTCARDSMAIN = 130;

  private static final int LAYOUT_FRAGMENTPROJECTCARDSMAINBOTTOMCARD = 131;

  private static final int LAYOUT_FRAGMENTPROJECTCARDSMAINTOPCARD = 132;

  private static final int LAYOUT_FRAGMENTRULES = 133;

  private static final int LAYOUT_FRAGMENTSETTINGSCONTAINER = 134;

  private static final int LAYOUT_FRAGMENTWIZARDECOBEEAUTH = 135;

  private static final int LAYOUT_FRAGMENTWIZARDECOBEEAUTHINTRO = 136;

  private static final int LAYOUT_FRAGMENTWIZARDECOBEESUCCESS = 137;

  private static final int LAYOUT_FRAGMENTWIZARDECOBEEWELCOME = 138;

  private static final int LAYOUT_FRAGMENTWIZARDSTEP = 139;

  private static final int LAYOUT_FRAGMENTWIZARDZWAVEEXCLUSION = 140;

  private static final int LAYOUT_GROUPDEVICEITEM = 141;

  private static final int LAYOUT_GROUPHEADERITEM = 142;

  private static final int LAYOUT_HVACCONTROLCARDVIEWFAILED = 143;

  private static final int LAYOUT_HVACCONTROLDISABLEDBYDREVENT = 144;

  private static final int LAYOUT_HVACCONTROLDISABLEDBYSUBSCRIPTION = 145;

  private static final int LAYOUT_INAPPNOTIFICATION = 146;

  private static final int LAYOUT_INDETERMINATEPROGRESSSNACKBARVIEW = 147;

  private static final int LAYOUT_ISSUESNACKBARVIEW = 148;

  private static final int LAYOUT_ITEMAVAILABLEPROJECT = 149;

  /**
   * Id 150 is the final case of internalGetViewDataBinding2, as (150-1)/50 = 2.
   */
  private static final int LAYOUT_ITEMFAQARTICLE = 150;

  /**
   * Id 151 starts block 3, since (151-1)/50 = 3; this last block holds only 35 ids, 151 to 185.
   */
  private static final int LAYOUT_ITEMLISTAPPLIANCE = 151;

  private static final int LAYOUT_ITEMLISTHVACSYSTEMTYPE = 152;

  private static final int LAYOUT_ITEMLISTINCLUDEDAPPLIANCE = 153;

  private static final int LAYOUT_ITEMLISTLEARNMOREOPTION = 154;

  private static final int LAYOUT_ITEMLISTSUBSCIPTIONHEADER = 155;

  private static final int LAYOUT_ITEMLISTTEMPUNITS = 156;

  private static final int LAYOUT_LAYERSSELECTION = 157;

  private static final int LAYOUT_LOGINCREDENTIALVIEW = 158;

  private static final int LAYOUT_LOGINMAINTENANCEVIEW = 159;

  private static final int LAYOUT_NAVDRAWERITEM = 160;

  private static final int LAYOUT_PREFERENCECATEGORYTHEME = 161;

  private static final int LAYOUT_PREFERENCETHEME = 162;

  private static final int LAYOUT_PROJECTCARDSLISTFRAGMENT = 163;

  private static final int LAYOUT_PROJECTCARDSSINGLECARDROW = 164;

  private static final int LAYOUT_PROJECTCARDSSTEPHIGHLIGHTITEM = 165;

  private static final int LAYOUT_PROJECTCARDSSTEPITEM = 166;

  private static final int LAYOUT_PROJECTCARDSSTEPSFRAGMENT = 167;

  private static final int LAYOUT_PROJECTCARDSSTEPSHEADER = 168;

  private static final int LAYOUT_PROJECTCARDSTOOLLAYOUT = 169;

  private static final int LAYOUT_RULEDEVICELISTITEM = 170;

  private static final int LAYOUT_RULEITEM = 171;

  private static final int LAYOUT_RULETIMECONDITIONHEADER = 172;

  private static final int LAYOUT_SELECTACTIONCONDITIONITEM = 173;

  private static final int LAYOUT_SETTINGSADAPTERHEADER = 174;

  private static final int LAYOUT_SETTINGSITEM = 175;

  private static final int LAYOUT_SMARTACTIONITEM = 176;

  private static final int LAYOUT_SNACKBARVIEW = 177;

  private static final int LAYOUT_STATEPROVINCESELECTOR = 178;

  private static final int LAYOUT_SUBSCRIPTIONBADGE = 179;

  private static final int LAYOUT_SUBSCRIPTIONDOWNGRADERATIONALEITEM = 180;

  private static final int LAYOUT_SUBSCRIPTIONOPTIONDIFFFOOTER = 181;

  private static final int LAYOUT_SUBSCRIPTIONOPTIONFOOTERLEARNMORE = 182;

  private static final int LAYOUT_TABVIEW = 183;

  private static final int LAYOUT_WIFINETWORKITEM = 184;

  /**
   * Id 185 is the highest id; (185-1)/50 = 3 is the largest block index that getDataBinder's
   * switch has a case for. An id of 201 or more would compute block 4, which that switch has no
   * case for, so getDataBinder would return null for it.
   */
  private static final int LAYOUT_ZWAVEADVANCEDCONFIGDIALOG = 185;

  /**
   * Maps each registered layout value to its internal id. The initial capacity of 185 equals the
   * number of puts in the static block below, so the table holds every entry without growing; a
   * layoutId it lacks reads back as 0.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(185);

  static {
    // Each put pairs a layout value with its internal id. The static block runs once during class
    // initialization, so the table is complete before any getDataBinder call can read it.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.action_item, LAYOUT_ACTIONITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_add_comfort_setting, LAYOUT_ACTIVITYADDCOMFORTSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_add_device, LAYOUT_ACTIVITYADDDEVICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_add_rule, LAYOUT_ACTIVITYADDRULE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_alexa_actions, LAYOUT_ACTIVITYALEXAACTIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_alexa_setup, LAYOUT_ACTIVITYALEXASETUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_appliance_inclusion, LAYOUT_ACTIVITYAPPLIANCEINCLUSION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_asset_request, LAYOUT_ACTIVITYASSETREQUEST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_chat, LAYOUT_ACTIVITYCHAT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_coaching_webview, LAYOUT_ACTIVITYCOACHINGWEBVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_copy_schedule, LAYOUT_ACTIVITYCOPYSCHEDULE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_day_one_typical_schedule, LAYOUT_ACTIVITYDAYONETYPICALSCHEDULE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_default, LAYOUT_ACTIVITYDEFAULT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_default_recycler, LAYOUT_ACTIVITYDEFAULTRECYCLER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_device_control, LAYOUT_ACTIVITYDEVICECONTROL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_device_dr_settings, LAYOUT_ACTIVITYDEVICEDRSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_device_icon_selection, LAYOUT_ACTIVITYDEVICEICONSELECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_device_settings, LAYOUT_ACTIVITYDEVICESETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_device_setup, LAYOUT_ACTIVITYDEVICESETUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_downgrade_confirm, LAYOUT_ACTIVITYDOWNGRADECONFIRM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_downgrade_redbox, LAYOUT_ACTIVITYDOWNGRADEREDBOX);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_eb_request, LAYOUT_ACTIVITYEBREQUEST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_eb_segue_selection, LAYOUT_ACTIVITYEBSEGUESELECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_eb_settings, LAYOUT_ACTIVITYEBSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_edit_schedule, LAYOUT_ACTIVITYEDITSCHEDULE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_energy_bridge_request, LAYOUT_ACTIVITYENERGYBRIDGEREQUEST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_flags, LAYOUT_ACTIVITYFLAGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_geofence_marker_position, LAYOUT_ACTIVITYGEOFENCEMARKERPOSITION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_group_management, LAYOUT_ACTIVITYGROUPMANAGEMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_home, LAYOUT_ACTIVITYHOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_home_profile, LAYOUT_ACTIVITYHOMEPROFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_json_viewer, LAYOUT_ACTIVITYJSONVIEWER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_launch, LAYOUT_ACTIVITYLAUNCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_log_settings, LAYOUT_ACTIVITYLOGSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_project_card, LAYOUT_ACTIVITYPROJECTCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_settings, LAYOUT_ACTIVITYSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_settings_list, LAYOUT_ACTIVITYSETTINGSLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_smart_actions, LAYOUT_ACTIVITYSMARTACTIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_subscription_compare, LAYOUT_ACTIVITYSUBSCRIPTIONCOMPARE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_subscription_downgrade_rationale, LAYOUT_ACTIVITYSUBSCRIPTIONDOWNGRADERATIONALE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_subscription_my_plan, LAYOUT_ACTIVITYSUBSCRIPTIONMYPLAN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_subscription_select, LAYOUT_ACTIVITYSUBSCRIPTIONSELECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_thermostat_control, LAYOUT_ACTIVITYTHERMOSTATCONTROL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_thermostat_setup, LAYOUT_ACTIVITYTHERMOSTATSETUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_thermostat_subsection_settings, LAYOUT_ACTIVITYTHERMOSTATSUBSECTIONSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_usage_data_exporter, LAYOUT_ACTIVITYUSAGEDATAEXPORTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_webview, LAYOUT_ACTIVITYWEBVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_webview_no_toolbar, LAYOUT_ACTIVITYWEBVIEWNOTOOLBAR);
    // The layout name is spelled activty here, and the same spelling appears in the tag string and
    // in the InnerLayoutIdLookup key, so all three must keep it for the lookups to match.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activty_eb_tools_settings, LAYOUT_ACTIVTYEBTOOLSSETTINGS);
    // The put for id 50 is the last whose id lands in block 0.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.add_device_item, LAYOUT_ADDDEVICEITEM);
    // From this put on, ids 51 to 100 route to internalGetViewDataBinding1.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.add_device_upsell_item, LAYOUT_ADDDEVICEUPSELLITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.alert_dialog_credentials, LAYOUT_ALERTDIALOGCREDENTIALS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottom_sheet_multi_site, LAYOUT_BOTTOMSHEETMULTISITE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.challenge_empty_cardview, LAYOUT_CHALLENGEEMPTYCARDVIEW);
    // challenge_view_header takes 55 and challenges_cardview takes 56 on the next line, matching
    // the name order rather than the order of the constant declarations.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.challenge_view_header, LAYOUT_CHALLENGEVIEWHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.challenges_cardview, LAYOUT_CHALLENGESCARDVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.channel_row, LAYOUT_CHANNELROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.checkable_text_view, LAYOUT_CHECKABLETEXTVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.color_picker, LAYOUT_COLORPICKER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.comfort_setting_add_item, LAYOUT_COMFORTSETTINGADDITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.comfort_setting_minimal_item, LAYOUT_COMFORTSETTINGMINIMALITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.condition_item, LAYOUT_CONDITIONITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.day_of_week_tab_inactive, LAYOUT_DAYOFWEEKTABINACTIVE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.days_of_week, LAYOUT_DAYSOFWEEK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.device_metric_alert_dialog, LAYOUT_DEVICEMETRICALERTDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.device_metric_dialog_text_item, LAYOUT_DEVICEMETRICDIALOGTEXTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.device_setting_add_schedule_item, LAYOUT_DEVICESETTINGADDSCHEDULEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.device_setting_brightness_slider, LAYOUT_DEVICESETTINGBRIGHTNESSSLIDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.device_setting_item, LAYOUT_DEVICESETTINGITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.device_setting_spinner_item, LAYOUT_DEVICESETTINGSPINNERITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.device_setting_switch_item, LAYOUT_DEVICESETTINGSWITCHITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.duration_picker_dialog, LAYOUT_DURATIONPICKERDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.eb_request_delivery_edit, LAYOUT_EBREQUESTDELIVERYEDIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.eb_request_delivery_summary, LAYOUT_EBREQUESTDELIVERYSUMMARY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.eb_request_shipping_info, LAYOUT_EBREQUESTSHIPPINGINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.feature_info_cardview, LAYOUT_FEATUREINFOCARDVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.feature_toggle_flag, LAYOUT_FEATURETOGGLEFLAG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.file_vh, LAYOUT_FILEVH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_add_rule_action_door_locks, LAYOUT_FRAGMENTADDRULEACTIONDOORLOCKS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_add_rule_action_lights, LAYOUT_FRAGMENTADDRULEACTIONLIGHTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_add_rule_action_plugs, LAYOUT_FRAGMENTADDRULEACTIONPLUGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_add_rule_action_push_notification, LAYOUT_FRAGMENTADDRULEACTIONPUSHNOTIFICATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_add_rule_action_scenes, LAYOUT_FRAGMENTADDRULEACTIONSCENES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_add_rule_action_thermostat, LAYOUT_FRAGMENTADDRULEACTIONTHERMOSTAT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_add_rule_action_thermostat_list, LAYOUT_FRAGMENTADDRULEACTIONTHERMOSTATLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_add_rule_condition_day_and_time, LAYOUT_FRAGMENTADDRULECONDITIONDAYANDTIME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_add_rule_condition_device_door_locks, LAYOUT_FRAGMENTADDRULECONDITIONDEVICEDOORLOCKS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_add_rule_condition_device_lights_switches, LAYOUT_FRAGMENTADDRULECONDITIONDEVICELIGHTSSWITCHES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_add_rule_condition_device_plugs, LAYOUT_FRAGMENTADDRULECONDITIONDEVICEPLUGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_add_rule_condition_device_sensors, LAYOUT_FRAGMENTADDRULECONDITIONDEVICESENSORS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_add_rule_condition_device_thermostat, LAYOUT_FRAGMENTADDRULECONDITIONDEVICETHERMOSTAT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_add_rule_condition_energy_usage, LAYOUT_FRAGMENTADDRULECONDITIONENERGYUSAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_add_rule_condition_location, LAYOUT_FRAGMENTADDRULECONDITIONLOCATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_add_rule_condition_mode, LAYOUT_FRAGMENTADDRULECONDITIONMODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_add_rule_select_action, LAYOUT_FRAGMENTADDRULESELECTACTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_add_rule_select_condition, LAYOUT_FRAGMENTADDRULESELECTCONDITION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_add_rule_sensor_moisture, LAYOUT_FRAGMENTADDRULESENSORMOISTURE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_add_rule_sensor_motion, LAYOUT_FRAGMENTADDRULESENSORMOTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_add_rule_sensor_open_close, LAYOUT_FRAGMENTADDRULESENSOROPENCLOSE);
    // Id 100, the last id of block 1.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_add_rule_sensor_smoke, LAYOUT_FRAGMENTADDRULESENSORSMOKE);
    // From this put on, ids 101 to 150 route to internalGetViewDataBinding2.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_bce, LAYOUT_FRAGMENTBCE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_bce_navigation_root, LAYOUT_FRAGMENTBCENAVIGATIONROOT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_ble_scanner_list, LAYOUT_FRAGMENTBLESCANNERLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_challenges, LAYOUT_FRAGMENTCHALLENGES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_confirmation_modal, LAYOUT_FRAGMENTCONFIRMATIONMODAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_device_category, LAYOUT_FRAGMENTDEVICECATEGORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_device_door_category, LAYOUT_FRAGMENTDEVICEDOORCATEGORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_device_door_lock_control_item, LAYOUT_FRAGMENTDEVICEDOORLOCKCONTROLITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_device_header, LAYOUT_FRAGMENTDEVICEHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_device_icon_item, LAYOUT_FRAGMENTDEVICEICONITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_device_item, LAYOUT_FRAGMENTDEVICEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_device_manager, LAYOUT_FRAGMENTDEVICEMANAGER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_device_manager_eb_request_cardview, LAYOUT_FRAGMENTDEVICEMANAGEREBREQUESTCARDVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_device_setup_bottom_sheet, LAYOUT_FRAGMENTDEVICESETUPBOTTOMSHEET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_device_state_control_item, LAYOUT_FRAGMENTDEVICESTATECONTROLITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_dr_event_detail, LAYOUT_FRAGMENTDREVENTDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_ebsetup_reset_acknowledgment, LAYOUT_FRAGMENTEBSETUPRESETACKNOWLEDGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_ebsetup_wifi, LAYOUT_FRAGMENTEBSETUPWIFI);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_header, LAYOUT_FRAGMENTHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_help_center, LAYOUT_FRAGMENTHELPCENTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_home_overflow, LAYOUT_FRAGMENTHOMEOVERFLOW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_hvac_control_cardview, LAYOUT_FRAGMENTHVACCONTROLCARDVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_login, LAYOUT_FRAGMENTLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_projectcards_details, LAYOUT_FRAGMENTPROJECTCARDSDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_projectcards_details_materialstools, LAYOUT_FRAGMENTPROJECTCARDSDETAILSMATERIALSTOOLS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_projectcards_details_overview_card, LAYOUT_FRAGMENTPROJECTCARDSDETAILSOVERVIEWCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_projectcards_details_resources, LAYOUT_FRAGMENTPROJECTCARDSDETAILSRESOURCES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_projectcards_details_steps, LAYOUT_FRAGMENTPROJECTCARDSDETAILSSTEPS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_projectcards_list_header, LAYOUT_FRAGMENTPROJECTCARDSLISTHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_projectcards_main, LAYOUT_FRAGMENTPROJECTCARDSMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_projectcards_main_bottom_card, LAYOUT_FRAGMENTPROJECTCARDSMAINBOTTOMCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_projectcards_main_top_card, LAYOUT_FRAGMENTPROJECTCARDSMAINTOPCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_rules, LAYOUT_FRAGMENTRULES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_settings_container, LAYOUT_FRAGMENTSETTINGSCONTAINER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_wizard_ecobee_auth, LAYOUT_FRAGMENTWIZARDECOBEEAUTH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_wizard_ecobee_auth_intro, LAYOUT_FRAGMENTWIZARDECOBEEAUTHINTRO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_wizard_ecobee_success, LAYOUT_FRAGMENTWIZARDECOBEESUCCESS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_wizard_ecobee_welcome, LAYOUT_FRAGMENTWIZARDECOBEEWELCOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_wizard_step, LAYOUT_FRAGMENTWIZARDSTEP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_wizard_zwave_exclusion, LAYOUT_FRAGMENTWIZARDZWAVEEXCLUSION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.group_device_item, LAYOUT_GROUPDEVICEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.group_header_item, LAYOUT_GROUPHEADERITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.hvac_control_cardview_failed, LAYOUT_HVACCONTROLCARDVIEWFAILED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.hvac_control_disabled_by_dr_event, LAYOUT_HVACCONTROLDISABLEDBYDREVENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.hvac_control_disabled_by_subscription, LAYOUT_HVACCONTROLDISABLEDBYSUBSCRIPTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.in_app_notification, LAYOUT_INAPPNOTIFICATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.indeterminate_progress_snackbar_view, LAYOUT_INDETERMINATEPROGRESSSNACKBARVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.issue_snackbar_view, LAYOUT_ISSUESNACKBARVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_available_project, LAYOUT_ITEMAVAILABLEPROJECT);
    // Id 150 closes block 2.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_faq_article, LAYOUT_ITEMFAQARTICLE);
    // From this put on, ids 151 to 185 route to internalGetViewDataBinding3.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_list_appliance, LAYOUT_ITEMLISTAPPLIANCE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_list_hvac_system_type, LAYOUT_ITEMLISTHVACSYSTEMTYPE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_list_included_appliance, LAYOUT_ITEMLISTINCLUDEDAPPLIANCE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_list_learn_more_option, LAYOUT_ITEMLISTLEARNMOREOPTION);
    // subsciption is spelled this way in the layout name, in the switch tag and in the
    // InnerLayoutIdLookup key, and the three must agree for the lookups to match.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_list_subsciption_header, LAYOUT_ITEMLISTSUBSCIPTIONHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_list_temp_units, LAYOUT_ITEMLISTTEMPUNITS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layers_selection, LAYOUT_LAYERSSELECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.login_credential_view, LAYOUT_LOGINCREDENTIALVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.login_maintenance_view, LAYOUT_LOGINMAINTENANCEVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.navdrawer_item, LAYOUT_NAVDRAWERITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.preference_category_theme, LAYOUT_PREFERENCECATEGORYTHEME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.preference_theme, LAYOUT_PREFERENCETHEME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.projectcards_list_fragment, LAYOUT_PROJECTCARDSLISTFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.projectcards_single_card_row, LAYOUT_PROJECTCARDSSINGLECARDROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.projectcards_step_highlight_item, LAYOUT_PROJECTCARDSSTEPHIGHLIGHTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.projectcards_step_item, LAYOUT_PROJECTCARDSSTEPITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.projectcards_steps_fragment, LAYOUT_PROJECTCARDSSTEPSFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.projectcards_steps_header, LAYOUT_PROJECTCARDSSTEPSHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.projectcards_tool_layout, LAYOUT_PROJECTCARDSTOOLLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.rule_device_list_item, LAYOUT_RULEDEVICELISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.rule_item, LAYOUT_RULEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.rule_time_condition_header, LAYOUT_RULETIMECONDITIONHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.select_action_condition_item, LAYOUT_SELECTACTIONCONDITIONITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.settings_adapter_header, LAYOUT_SETTINGSADAPTERHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.settings_item, LAYOUT_SETTINGSITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.smart_action_item, LAYOUT_SMARTACTIONITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.snackbar_view, LAYOUT_SNACKBARVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.state_province_selector, LAYOUT_STATEPROVINCESELECTOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.subscription_badge, LAYOUT_SUBSCRIPTIONBADGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.subscription_downgrade_rationale_item, LAYOUT_SUBSCRIPTIONDOWNGRADERATIONALEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.subscription_option_diff_footer, LAYOUT_SUBSCRIPTIONOPTIONDIFFFOOTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.subscription_option_footer_learn_more, LAYOUT_SUBSCRIPTIONOPTIONFOOTERLEARNMORE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tab_view, LAYOUT_TABVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.wifi_network_item, LAYOUT_WIFINETWORKITEM);
    // Last of the 185 puts. A layout value that is not put here makes getDataBinder return null
    // for it, even when a switch case for its id exists.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.zwave_advanced_config_dialog, LAYOUT_ZWAVEADVANCEDCONFIGDIALOG);
  }

  /**
   * Handles internal ids 1 to 50, block 0. For each id it compares the tag to the single string
   * accepted for that layout and builds the binding from component and view. A non-matching tag,
   * including a tag object that is not a String, throws IllegalArgumentException carrying the
   * layout name and the tag received.
   */
  private ViewDataBinding internalGetViewDataBinding0(DataBindingComponent component, View view,
      int internalId, Object tag) {
    switch(internalId) {
      // Id 1: (1-1)/50 = 0 routes here. Only the exact tag string passes; anything else throws
      // IllegalArgumentException naming the layout and quoting the tag.
      case  LAYOUT_ACTIONITEM: {
        if ("layout/action_item_0".equals(tag)) {
          return new ActionItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for action_item is invalid. Received: " + tag);
      }
      // Id 2, offset 1 of block 0. A matching tag returns a new binding over component and view; a
      // mismatch throws instead of falling through to the return null below.
      case  LAYOUT_ACTIVITYADDCOMFORTSETTING: {
        if ("layout/activity_add_comfort_setting_0".equals(tag)) {
          return new ActivityAddComfortSettingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_add_comfort_setting is invalid. Received: " + tag);
      }
      // Id 3. The string literal calls equals, so a tag object that is not a String fails the test
      // and throws IllegalArgumentException rather than a ClassCastException.
      case  LAYOUT_ACTIVITYADDDEVICE: {
        if ("layout/activity_add_device_0".equals(tag)) {
          return new ActivityAddDeviceBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_add_device is invalid. Received: " + tag);
      }
      // Id 4. This tag string is also the InnerLayoutIdLookup key for the same layout, so
      // getLayoutId and this case agree on the tag.
      case  LAYOUT_ACTIVITYADDRULE: {
        if ("layout/activity_add_rule_0".equals(tag)) {
          return new ActivityAddRuleBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_add_rule is invalid. Received: " + tag);
      }
      // Id 5. Each call with a matching tag builds a new binding object; this method keeps nothing
      // between calls.
      case  LAYOUT_ACTIVITYALEXAACTIONS: {
        if ("layout/activity_alexa_actions_0".equals(tag)) {
          return new ActivityAlexaActionsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_alexa_actions is invalid. Received: " + tag);
      }
      // Id 6: (6-1)/50 = 0 routes here; the tag must equal this one string exactly, with no prefix
      // or suffix tolerated.
      case  LAYOUT_ACTIVITYALEXASETUP: {
        if ("layout/activity_alexa_setup_0".equals(tag)) {
          return new ActivityAlexaSetupBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_alexa_setup is invalid. Received: " + tag);
      }
      // Id 7, offset 6 of block 0. Success returns a new binding; a wrong tag throws with the
      // received value appended to the message.
      case  LAYOUT_ACTIVITYAPPLIANCEINCLUSION: {
        if ("layout/activity_appliance_inclusion_0".equals(tag)) {
          return new ActivityApplianceInclusionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_appliance_inclusion is invalid. Received: " + tag);
      }
      // Id 8. A null tag never reaches this comparison, because getDataBinder throws
      // RuntimeException first; here only a wrong non-null tag can fail.
      case  LAYOUT_ACTIVITYASSETREQUEST: {
        if ("layout/activity_asset_request_0".equals(tag)) {
          return new ActivityAssetRequestBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_asset_request is invalid. Received: " + tag);
      }
      // Id 9. The exception text names the layout, not the id, so a mismatch report identifies the
      // layout directly.
      case  LAYOUT_ACTIVITYCHAT: {
        if ("layout/activity_chat_0".equals(tag)) {
          return new ActivityChatBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_chat is invalid. Received: " + tag);
      }
      // Id 10: (10-1)/50 = 0. The tag string here and the InnerLayoutIdLookup key for this layout
      // must stay identical.
      case  LAYOUT_ACTIVITYCOACHINGWEBVIEW: {
        if ("layout/activity_coaching_webview_0".equals(tag)) {
          return new ActivityCoachingWebviewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_coaching_webview is invalid. Received: " + tag);
      }
      // Id 11, offset 10 of block 0. A matching tag yields a new binding; otherwise
      // IllegalArgumentException.
      case  LAYOUT_ACTIVITYCOPYSCHEDULE: {
        if ("layout/activity_copy_schedule_0".equals(tag)) {
          return new ActivityCopyScheduleBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_copy_schedule is invalid. Received: " + tag);
      }
      // Id 12. The comparison is case-sensitive String.equals, so a tag differing only in letter
      // case still throws.
      case  LAYOUT_ACTIVITYDAYONETYPICALSCHEDULE: {
        if ("layout/activity_day_one_typical_schedule_0".equals(tag)) {
          return new ActivityDayOneTypicalScheduleBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_day_one_typical_schedule is invalid. Received: " + tag);
      }
      // Id 13. The component argument is passed through unchanged to the binding constructor
      // together with the view.
      case  LAYOUT_ACTIVITYDEFAULT: {
        if ("layout/activity_default_0".equals(tag)) {
          return new ActivityDefaultBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_default is invalid. Received: " + tag);
      }
      // Id 14: (14-1)/50 = 0. Only this exact tag builds the binding; any other value throws.
      case  LAYOUT_ACTIVITYDEFAULTRECYCLER: {
        if ("layout/activity_default_recycler_0".equals(tag)) {
          return new ActivityDefaultRecyclerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_default_recycler is invalid. Received: " + tag);
      }
      // Id 15, offset 14 of block 0. The case either returns or throws, so control never leaves
      // the switch from here.
      case  LAYOUT_ACTIVITYDEVICECONTROL: {
        if ("layout/activity_device_control_0".equals(tag)) {
          return new ActivityDeviceControlBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_device_control is invalid. Received: " + tag);
      }
      // Id 16. A tag equal to another layout's string still fails here, because each case accepts
      // only its own layout's tag.
      case  LAYOUT_ACTIVITYDEVICEDRSETTINGS: {
        if ("layout/activity_device_dr_settings_0".equals(tag)) {
          return new ActivityDeviceDrSettingsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_device_dr_settings is invalid. Received: " + tag);
      }
      // Id 17. Matching tag returns a fresh binding; mismatch throws with the tag's string form in
      // the message.
      case  LAYOUT_ACTIVITYDEVICEICONSELECTION: {
        if ("layout/activity_device_icon_selection_0".equals(tag)) {
          return new ActivityDeviceIconSelectionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_device_icon_selection is invalid. Received: " + tag);
      }
      // Id 18: (18-1)/50 = 0 routes here. This tag is also the key getLayoutId resolves for this
      // layout.
      case  LAYOUT_ACTIVITYDEVICESETTINGS: {
        if ("layout/activity_device_settings_0".equals(tag)) {
          return new ActivityDeviceSettingsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_device_settings is invalid. Received: " + tag);
      }
      // Id 19, offset 18 of block 0. Success constructs the binding from component and view;
      // failure throws IllegalArgumentException.
      case  LAYOUT_ACTIVITYDEVICESETUP: {
        if ("layout/activity_device_setup_0".equals(tag)) {
          return new ActivityDeviceSetupBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_device_setup is invalid. Received: " + tag);
      }
      // Id 20. A tag carrying extra whitespace or any other difference fails equals and throws.
      case  LAYOUT_ACTIVITYDOWNGRADECONFIRM: {
        if ("layout/activity_downgrade_confirm_0".equals(tag)) {
          return new ActivityDowngradeConfirmBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_downgrade_confirm is invalid. Received: " + tag);
      }
      // Id 21. The exception message concatenates the tag, so a non-String tag is shown through
      // its toString.
      case  LAYOUT_ACTIVITYDOWNGRADEREDBOX: {
        if ("layout/activity_downgrade_redbox_0".equals(tag)) {
          return new ActivityDowngradeRedboxBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_downgrade_redbox is invalid. Received: " + tag);
      }
      // Id 22: (22-1)/50 = 0. Exact tag match builds the binding; anything else throws.
      case  LAYOUT_ACTIVITYEBREQUEST: {
        if ("layout/activity_eb_request_0".equals(tag)) {
          return new ActivityEbRequestBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_eb_request is invalid. Received: " + tag);
      }
      // Id 23, offset 22 of block 0. A mismatch throws rather than returning null, so callers see
      // the wrong tag at once.
      case  LAYOUT_ACTIVITYEBSEGUESELECTION: {
        if ("layout/activity_eb_segue_selection_0".equals(tag)) {
          return new ActivityEbSegueSelectionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_eb_segue_selection is invalid. Received: " + tag);
      }
      // Id 24. This case and the InnerLayoutIdLookup entry for the same layout must share this tag
      // string.
      case  LAYOUT_ACTIVITYEBSETTINGS: {
        if ("layout/activity_eb_settings_0".equals(tag)) {
          return new ActivityEbSettingsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_eb_settings is invalid. Received: " + tag);
      }
      // Id 25. Each matching call creates a new binding; nothing is reused from earlier calls.
      case  LAYOUT_ACTIVITYEDITSCHEDULE: {
        if ("layout/activity_edit_schedule_0".equals(tag)) {
          return new ActivityEditScheduleBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_edit_schedule is invalid. Received: " + tag);
      }
      // Id 26: (26-1)/50 = 0. Only this literal passes the equals test.
      case  LAYOUT_ACTIVITYENERGYBRIDGEREQUEST: {
        if ("layout/activity_energy_bridge_request_0".equals(tag)) {
          return new ActivityEnergyBridgeRequestBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_energy_bridge_request is invalid. Received: " + tag);
      }
      // Id 27, offset 26 of block 0. Return on match, IllegalArgumentException on mismatch.
      case  LAYOUT_ACTIVITYFLAGS: {
        if ("layout/activity_flags_0".equals(tag)) {
          return new ActivityFlagsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_flags is invalid. Received: " + tag);
      }
      // Id 28. The tag is the same object getDataBinder read from the view, so it is read from the
      // view only once per call.
      case  LAYOUT_ACTIVITYGEOFENCEMARKERPOSITION: {
        if ("layout/activity_geofence_marker_position_0".equals(tag)) {
          return new ActivityGeofenceMarkerPositionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_geofence_marker_position is invalid. Received: " + tag);
      }
      // Id 29. A tag meant for another layout fails here and throws with this layout's name in the
      // message.
      case  LAYOUT_ACTIVITYGROUPMANAGEMENT: {
        if ("layout/activity_group_management_0".equals(tag)) {
          return new ActivityGroupManagementBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_group_management is invalid. Received: " + tag);
      }
      // Id 30: (30-1)/50 = 0. Exact tag builds the binding over component and view.
      case  LAYOUT_ACTIVITYHOME: {
        if ("layout/activity_home_0".equals(tag)) {
          return new ActivityHomeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_home is invalid. Received: " + tag);
      }
      // Id 31, offset 30 of block 0. A different tag throws instead of reaching the return null
      // below.
      case  LAYOUT_ACTIVITYHOMEPROFILE: {
        if ("layout/activity_home_profile_0".equals(tag)) {
          return new ActivityHomeProfileBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_home_profile is invalid. Received: " + tag);
      }
      // Id 32. String.equals on the literal means a non-String tag fails cleanly into the throw.
      case  LAYOUT_ACTIVITYJSONVIEWER: {
        if ("layout/activity_json_viewer_0".equals(tag)) {
          return new ActivityJsonViewerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_json_viewer is invalid. Received: " + tag);
      }
      // Id 33. This tag string doubles as the getLayoutId key for the same layout.
      case  LAYOUT_ACTIVITYLAUNCH: {
        if ("layout/activity_launch_0".equals(tag)) {
          return new ActivityLaunchBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_launch is invalid. Received: " + tag);
      }
      // Id 34: (34-1)/50 = 0. The match builds a fresh binding; a mismatch throws.
      case  LAYOUT_ACTIVITYLOGSETTINGS: {
        if ("layout/activity_log_settings_0".equals(tag)) {
          return new ActivityLogSettingsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_log_settings is invalid. Received: " + tag);
      }
      // Id 35, offset 34 of block 0. The exception names the layout and quotes the tag received.
      case  LAYOUT_ACTIVITYPROJECTCARD: {
        if ("layout/activity_project_card_0".equals(tag)) {
          return new ActivityProjectCardBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_project_card is invalid. Received: " + tag);
      }
      // Id 36. Case-sensitive exact comparison; any variation in the tag throws.
      case  LAYOUT_ACTIVITYSETTINGS: {
        if ("layout/activity_settings_0".equals(tag)) {
          return new ActivitySettingsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_settings is invalid. Received: " + tag);
      }
      // Id 37. Success returns a new binding constructed from component and view.
      case  LAYOUT_ACTIVITYSETTINGSLIST: {
        if ("layout/activity_settings_list_0".equals(tag)) {
          return new ActivitySettingsListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_settings_list is invalid. Received: " + tag);
      }
      // Id 38: (38-1)/50 = 0 routes here; only this tag is accepted.
      case  LAYOUT_ACTIVITYSMARTACTIONS: {
        if ("layout/activity_smart_actions_0".equals(tag)) {
          return new ActivitySmartActionsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_smart_actions is invalid. Received: " + tag);
      }
      // Id 39, offset 38 of block 0. A wrong tag ends in IllegalArgumentException.
      case  LAYOUT_ACTIVITYSUBSCRIPTIONCOMPARE: {
        if ("layout/activity_subscription_compare_0".equals(tag)) {
          return new ActivitySubscriptionCompareBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_subscription_compare is invalid. Received: " + tag);
      }
      // Id 40. This tag must equal the InnerLayoutIdLookup key for the same layout.
      case  LAYOUT_ACTIVITYSUBSCRIPTIONDOWNGRADERATIONALE: {
        if ("layout/activity_subscription_downgrade_rationale_0".equals(tag)) {
          return new ActivitySubscriptionDowngradeRationaleBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_subscription_downgrade_rationale is invalid. Received: " + tag);
      }
      // Id 41. Each matching call builds a new binding object.
      case  LAYOUT_ACTIVITYSUBSCRIPTIONMYPLAN: {
        if ("layout/activity_subscription_my_plan_0".equals(tag)) {
          return new ActivitySubscriptionMyPlanBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_subscription_my_plan is invalid. Received: " + tag);
      }
      // Id 42: (42-1)/50 = 0. An exact match is required; otherwise the case throws.
      case  LAYOUT_ACTIVITYSUBSCRIPTIONSELECT: {
        if ("layout/activity_subscription_select_0".equals(tag)) {
          return new ActivitySubscriptionSelectBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_subscription_select is invalid. Received: " + tag);
      }
      // Id 43, offset 42 of block 0. Return on match; throw with the received tag on mismatch.
      case  LAYOUT_ACTIVITYTHERMOSTATCONTROL: {
        if ("layout/activity_thermostat_control_0".equals(tag)) {
          return new ActivityThermostatControlBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_thermostat_control is invalid. Received: " + tag);
      }
      // Id 44. A tag belonging to a different layout fails here as well.
      case  LAYOUT_ACTIVITYTHERMOSTATSETUP: {
        if ("layout/activity_thermostat_setup_0".equals(tag)) {
          return new ActivityThermostatSetupBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_thermostat_setup is invalid. Received: " + tag);
      }
      // Id 45. The literal-first equals handles any tag type without a cast.
      case  LAYOUT_ACTIVITYTHERMOSTATSUBSECTIONSETTINGS: {
        if ("layout/activity_thermostat_subsection_settings_0".equals(tag)) {
          return new ActivityThermostatSubsectionSettingsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_thermostat_subsection_settings is invalid. Received: " + tag);
      }
      // Id 46: (46-1)/50 = 0. Exact tag builds the binding.
      case  LAYOUT_ACTIVITYUSAGEDATAEXPORTER: {
        if ("layout/activity_usage_data_exporter_0".equals(tag)) {
          return new ActivityUsageDataExporterBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_usage_data_exporter is invalid. Received: " + tag);
      }
      // Id 47, offset 46 of block 0. Mismatch throws IllegalArgumentException naming this layout.
      case  LAYOUT_ACTIVITYWEBVIEW: {
        if ("layout/activity_webview_0".equals(tag)) {
          return new ActivityWebviewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_webview is invalid. Received: " + tag);
      }
      // Id 48. This tag and the matching getLayoutId key must stay the same string.
      case  LAYOUT_ACTIVITYWEBVIEWNOTOOLBAR: {
        if ("layout/activity_webview_no_toolbar_0".equals(tag)) {
          return new ActivityWebviewNoToolbarBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_webview_no_toolbar is invalid. Received: " + tag);
      }
      // Id 49. The accepted tag keeps the activty spelling of the layout name.
      case  LAYOUT_ACTIVTYEBTOOLSSETTINGS: {
        if ("layout/activty_eb_tools_settings_0".equals(tag)) {
          return new ActivtyEbToolsSettingsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activty_eb_tools_settings is invalid. Received: " + tag);
      }
      // Id 50, offset 49 and the last id of block 0: (50-1)/50 = 0. Match returns a binding;
      // mismatch throws.
      case  LAYOUT_ADDDEVICEITEM: {
        if ("layout/add_device_item_0".equals(tag)) {
          return new AddDeviceItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for add_device_item is invalid. Received: " + tag);
      }
    }
    // Reached only by an id without a case above. Every id that getDataBinder routes here, 1 to
    // 50, has a case that returns or throws, so this line does not run on that path.
    return null;
  }

  /**
   * Handles internal ids 51 to 100, block 1, with the same rule as block 0: an exact tag match
   * builds the binding from component and view, and any other tag throws IllegalArgumentException
   * naming the layout and the tag received.
   */
  private ViewDataBinding internalGetViewDataBinding1(DataBindingComponent component, View view,
      int internalId, Object tag) {
    switch(internalId) {
      // Id 51: (51-1)/50 = 1 routes here, the first case of this block. Exact tag builds the
      // binding; anything else throws.
      case  LAYOUT_ADDDEVICEUPSELLITEM: {
        if ("layout/add_device_upsell_item_0".equals(tag)) {
          return new AddDeviceUpsellItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for add_device_upsell_item is invalid. Received: " + tag);
      }
      // Id 52, offset 1 of block 1. Mismatch throws rather than falling through to return null.
      case  LAYOUT_ALERTDIALOGCREDENTIALS: {
        if ("layout/alert_dialog_credentials_0".equals(tag)) {
          return new AlertDialogCredentialsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for alert_dialog_credentials is invalid. Received: " + tag);
      }
      // Id 53. Non-String tags fail the literal's equals and end in IllegalArgumentException.
      case  LAYOUT_BOTTOMSHEETMULTISITE: {
        if ("layout/bottom_sheet_multi_site_0".equals(tag)) {
          return new BottomSheetMultiSiteBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for bottom_sheet_multi_site is invalid. Received: " + tag);
      }
      // Id 54. This tag equals the InnerLayoutIdLookup key for the same layout.
      case  LAYOUT_CHALLENGEEMPTYCARDVIEW: {
        if ("layout/challenge_empty_cardview_0".equals(tag)) {
          return new ChallengeEmptyCardviewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for challenge_empty_cardview is invalid. Received: " + tag);
      }
      // Id 55, placed before id 56 here just as in the lookup table. Exact tag required.
      case  LAYOUT_CHALLENGEVIEWHEADER: {
        if ("layout/challenge_view_header_0".equals(tag)) {
          return new ChallengeViewHeaderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for challenge_view_header is invalid. Received: " + tag);
      }
      // Id 56: (56-1)/50 = 1. Match returns a new binding; mismatch throws.
      case  LAYOUT_CHALLENGESCARDVIEW: {
        if ("layout/challenges_cardview_0".equals(tag)) {
          return new ChallengesCardviewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for challenges_cardview is invalid. Received: " + tag);
      }
      // Id 57, offset 6 of block 1. The message names the layout and quotes the tag received.
      case  LAYOUT_CHANNELROW: {
        if ("layout/channel_row_0".equals(tag)) {
          return new ChannelRowBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for channel_row is invalid. Received: " + tag);
      }
      // Id 58. Case-sensitive comparison; any difference in the tag throws.
      case  LAYOUT_CHECKABLETEXTVIEW: {
        if ("layout/checkable_text_view_0".equals(tag)) {
          return new CheckableTextViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for checkable_text_view is invalid. Received: " + tag);
      }
      // Id 59. Each matching call constructs a new binding from component and view.
      case  LAYOUT_COLORPICKER: {
        if ("layout/color_picker_0".equals(tag)) {
          return new ColorPickerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for color_picker is invalid. Received: " + tag);
      }
      // Id 60: (60-1)/50 = 1. Only this literal passes.
      case  LAYOUT_COMFORTSETTINGADDITEM: {
        if ("layout/comfort_setting_add_item_0".equals(tag)) {
          return new ComfortSettingAddItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for comfort_setting_add_item is invalid. Received: " + tag);
      }
      // Id 61, offset 10 of block 1. A tag for another layout fails and throws here.
      case  LAYOUT_COMFORTSETTINGMINIMALITEM: {
        if ("layout/comfort_setting_minimal_item_0".equals(tag)) {
          return new ComfortSettingMinimalItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for comfort_setting_minimal_item is invalid. Received: " + tag);
      }
      // Id 62. This string must match the getLayoutId key for the same layout.
      case  LAYOUT_CONDITIONITEM: {
        if ("layout/condition_item_0".equals(tag)) {
          return new ConditionItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for condition_item is invalid. Received: " + tag);
      }
      // Id 63. Success returns the binding; failure throws IllegalArgumentException.
      case  LAYOUT_DAYOFWEEKTABINACTIVE: {
        if ("layout/day_of_week_tab_inactive_0".equals(tag)) {
          return new DayOfWeekTabInactiveBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for day_of_week_tab_inactive is invalid. Received: " + tag);
      }
      // Id 64: (64-1)/50 = 1 routes here. Exact match required.
      case  LAYOUT_DAYSOFWEEK: {
        if ("layout/days_of_week_0".equals(tag)) {
          return new DaysOfWeekBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for days_of_week is invalid. Received: " + tag);
      }
      // Id 65, offset 14 of block 1. Mismatch reports the tag through its string form.
      case  LAYOUT_DEVICEMETRICALERTDIALOG: {
        if ("layout/device_metric_alert_dialog_0".equals(tag)) {
          return new DeviceMetricAlertDialogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for device_metric_alert_dialog is invalid. Received: " + tag);
      }
      // Id 66. A null tag cannot arrive here, since getDataBinder rejects it first.
      case  LAYOUT_DEVICEMETRICDIALOGTEXTITEM: {
        if ("layout/device_metric_dialog_text_item_0".equals(tag)) {
          return new DeviceMetricDialogTextItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for device_metric_dialog_text_item is invalid. Received: " + tag);
      }
      // Id 67. A new binding is built on each matching call.
      case  LAYOUT_DEVICESETTINGADDSCHEDULEITEM: {
        if ("layout/device_setting_add_schedule_item_0".equals(tag)) {
          return new DeviceSettingAddScheduleItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for device_setting_add_schedule_item is invalid. Received: " + tag);
      }
      // Id 68: (68-1)/50 = 1. Exact tag builds the binding; anything else throws.
      case  LAYOUT_DEVICESETTINGBRIGHTNESSSLIDER: {
        if ("layout/device_setting_brightness_slider_0".equals(tag)) {
          return new DeviceSettingBrightnessSliderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for device_setting_brightness_slider is invalid. Received: " + tag);
      }
      // Id 69, offset 18 of block 1. The case always returns or throws.
      case  LAYOUT_DEVICESETTINGITEM: {
        if ("layout/device_setting_item_0".equals(tag)) {
          return new DeviceSettingItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for device_setting_item is invalid. Received: " + tag);
      }
      // Id 70. This tag is also the InnerLayoutIdLookup key for the layout.
      case  LAYOUT_DEVICESETTINGSPINNERITEM: {
        if ("layout/device_setting_spinner_item_0".equals(tag)) {
          return new DeviceSettingSpinnerItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for device_setting_spinner_item is invalid. Received: " + tag);
      }
      // Id 71. Non-String tags fall into the throw without a cast error.
      case  LAYOUT_DEVICESETTINGSWITCHITEM: {
        if ("layout/device_setting_switch_item_0".equals(tag)) {
          return new DeviceSettingSwitchItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for device_setting_switch_item is invalid. Received: " + tag);
      }
      // Id 72: (72-1)/50 = 1. Only this tag is accepted.
      case  LAYOUT_DURATIONPICKERDIALOG: {
        if ("layout/duration_picker_dialog_0".equals(tag)) {
          return new DurationPickerDialogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for duration_picker_dialog is invalid. Received: " + tag);
      }
      // Id 73, offset 22 of block 1. Mismatch throws with this layout's name.
      case  LAYOUT_EBREQUESTDELIVERYEDIT: {
        if ("layout/eb_request_delivery_edit_0".equals(tag)) {
          return new EbRequestDeliveryEditBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for eb_request_delivery_edit is invalid. Received: " + tag);
      }
      // Id 74. Each match creates a fresh binding over component and view.
      case  LAYOUT_EBREQUESTDELIVERYSUMMARY: {
        if ("layout/eb_request_delivery_summary_0".equals(tag)) {
          return new EbRequestDeliverySummaryBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for eb_request_delivery_summary is invalid. Received: " + tag);
      }
      // Id 75. Tag comparison is exact and case-sensitive.
      case  LAYOUT_EBREQUESTSHIPPINGINFO: {
        if ("layout/eb_request_shipping_info_0".equals(tag)) {
          return new EbRequestShippingInfoBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for eb_request_shipping_info is invalid. Received: " + tag);
      }
      // Id 76: (76-1)/50 = 1 routes here. Return on match, throw otherwise.
      case  LAYOUT_FEATUREINFOCARDVIEW: {
        if ("layout/feature_info_cardview_0".equals(tag)) {
          return new FeatureInfoCardviewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for feature_info_cardview is invalid. Received: " + tag);
      }
      // Id 77, offset 26 of block 1. The getDataBinder example id: a tag equal to this string
      // yields the binding.
      case  LAYOUT_FEATURETOGGLEFLAG: {
        if ("layout/feature_toggle_flag_0".equals(tag)) {
          return new FeatureToggleFlagBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for feature_toggle_flag is invalid. Received: " + tag);
      }
      // Id 78. This tag and the getLayoutId key for the layout must agree.
      case  LAYOUT_FILEVH: {
        if ("layout/file_vh_0".equals(tag)) {
          return new FileVhBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for file_vh is invalid. Received: " + tag);
      }
      // Id 79. A tag from any other layout throws here.
      case  LAYOUT_FRAGMENTADDRULEACTIONDOORLOCKS: {
        if ("layout/fragment_add_rule_action_door_locks_0".equals(tag)) {
          return new FragmentAddRuleActionDoorLocksBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_add_rule_action_door_locks is invalid. Received: " + tag);
      }
      // Id 80: (80-1)/50 = 1. Exact tag builds the binding.
      case  LAYOUT_FRAGMENTADDRULEACTIONLIGHTS: {
        if ("layout/fragment_add_rule_action_lights_0".equals(tag)) {
          return new FragmentAddRuleActionLightsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_add_rule_action_lights is invalid. Received: " + tag);
      }
      // Id 81, offset 30 of block 1. Mismatch throws IllegalArgumentException.
      case  LAYOUT_FRAGMENTADDRULEACTIONPLUGS: {
        if ("layout/fragment_add_rule_action_plugs_0".equals(tag)) {
          return new FragmentAddRuleActionPlugsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_add_rule_action_plugs is invalid. Received: " + tag);
      }
      // Id 82. Literal-first equals keeps non-String tags from causing a cast failure.
      case  LAYOUT_FRAGMENTADDRULEACTIONPUSHNOTIFICATION: {
        if ("layout/fragment_add_rule_action_push_notification_0".equals(tag)) {
          return new FragmentAddRuleActionPushNotificationBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_add_rule_action_push_notification is invalid. Received: " + tag);
      }
      // Id 83. A new binding is created for each matching call.
      case  LAYOUT_FRAGMENTADDRULEACTIONSCENES: {
        if ("layout/fragment_add_rule_action_scenes_0".equals(tag)) {
          return new FragmentAddRuleActionScenesBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_add_rule_action_scenes is invalid. Received: " + tag);
      }
      // Id 84: (84-1)/50 = 1. Only this exact string passes.
      case  LAYOUT_FRAGMENTADDRULEACTIONTHERMOSTAT: {
        if ("layout/fragment_add_rule_action_thermostat_0".equals(tag)) {
          return new FragmentAddRuleActionThermostatBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_add_rule_action_thermostat is invalid. Received: " + tag);
      }
      // Id 85, offset 34 of block 1. The message quotes the received tag.
      case  LAYOUT_FRAGMENTADDRULEACTIONTHERMOSTATLIST: {
        if ("layout/fragment_add_rule_action_thermostat_list_0".equals(tag)) {
          return new FragmentAddRuleActionThermostatListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_add_rule_action_thermostat_list is invalid. Received: " + tag);
      }
      // Id 86. This tag must equal the InnerLayoutIdLookup key for the layout.
      case  LAYOUT_FRAGMENTADDRULECONDITIONDAYANDTIME: {
        if ("layout/fragment_add_rule_condition_day_and_time_0".equals(tag)) {
          return new FragmentAddRuleConditionDayAndTimeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_add_rule_condition_day_and_time is invalid. Received: " + tag);
      }
      // Id 87. Success builds the binding from component and view.
      case  LAYOUT_FRAGMENTADDRULECONDITIONDEVICEDOORLOCKS: {
        if ("layout/fragment_add_rule_condition_device_door_locks_0".equals(tag)) {
          return new FragmentAddRuleConditionDeviceDoorLocksBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_add_rule_condition_device_door_locks is invalid. Received: " + tag);
      }
      // Id 88: (88-1)/50 = 1. Any other tag throws.
      case  LAYOUT_FRAGMENTADDRULECONDITIONDEVICELIGHTSSWITCHES: {
        if ("layout/fragment_add_rule_condition_device_lights_switches_0".equals(tag)) {
          return new FragmentAddRuleConditionDeviceLightsSwitchesBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_add_rule_condition_device_lights_switches is invalid. Received: " + tag);
      }
      // Id 89, offset 38 of block 1. Return on exact match only.
      case  LAYOUT_FRAGMENTADDRULECONDITIONDEVICEPLUGS: {
        if ("layout/fragment_add_rule_condition_device_plugs_0".equals(tag)) {
          return new FragmentAddRuleConditionDevicePlugsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_add_rule_condition_device_plugs is invalid. Received: " + tag);
      }
      // Id 90. Case-sensitive comparison; variations throw.
      case  LAYOUT_FRAGMENTADDRULECONDITIONDEVICESENSORS: {
        if ("layout/fragment_add_rule_condition_device_sensors_0".equals(tag)) {
          return new FragmentAddRuleConditionDeviceSensorsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_add_rule_condition_device_sensors is invalid. Received: " + tag);
      }
      // Id 91. The exception names this layout, not its numeric id.
      case  LAYOUT_FRAGMENTADDRULECONDITIONDEVICETHERMOSTAT: {
        if ("layout/fragment_add_rule_condition_device_thermostat_0".equals(tag)) {
          return new FragmentAddRuleConditionDeviceThermostatBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_add_rule_condition_device_thermostat is invalid. Received: " + tag);
      }
      // Id 92: (92-1)/50 = 1 routes here. Exact match required.
      case  LAYOUT_FRAGMENTADDRULECONDITIONENERGYUSAGE: {
        if ("layout/fragment_add_rule_condition_energy_usage_0".equals(tag)) {
          return new FragmentAddRuleConditionEnergyUsageBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_add_rule_condition_energy_usage is invalid. Received: " + tag);
      }
      // Id 93, offset 42 of block 1. A mismatched tag throws IllegalArgumentException.
      case  LAYOUT_FRAGMENTADDRULECONDITIONLOCATION: {
        if ("layout/fragment_add_rule_condition_location_0".equals(tag)) {
          return new FragmentAddRuleConditionLocationBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_add_rule_condition_location is invalid. Received: " + tag);
      }
      // Id 94. This tag doubles as the getLayoutId key.
      case  LAYOUT_FRAGMENTADDRULECONDITIONMODE: {
        if ("layout/fragment_add_rule_condition_mode_0".equals(tag)) {
          return new FragmentAddRuleConditionModeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_add_rule_condition_mode is invalid. Received: " + tag);
      }
      // Id 95. A new binding per matching call.
      case  LAYOUT_FRAGMENTADDRULESELECTACTION: {
        if ("layout/fragment_add_rule_select_action_0".equals(tag)) {
          return new FragmentAddRuleSelectActionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_add_rule_select_action is invalid. Received: " + tag);
      }
      // Id 96: (96-1)/50 = 1. Only this literal is accepted.
      case  LAYOUT_FRAGMENTADDRULESELECTCONDITION: {
        if ("layout/fragment_add_rule_select_condition_0".equals(tag)) {
          return new FragmentAddRuleSelectConditionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_add_rule_select_condition is invalid. Received: " + tag);
      }
      // Id 97, offset 46 of block 1. Mismatch throws instead of returning null.
      case  LAYOUT_FRAGMENTADDRULESENSORMOISTURE: {
        if ("layout/fragment_add_rule_sensor_moisture_0".equals(tag)) {
          return new FragmentAddRuleSensorMoistureBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_add_rule_sensor_moisture is invalid. Received: " + tag);
      }
      // Id 98. A tag for a different layout fails here.
      case  LAYOUT_FRAGMENTADDRULESENSORMOTION: {
        if ("layout/fragment_add_rule_sensor_motion_0".equals(tag)) {
          return new FragmentAddRuleSensorMotionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_add_rule_sensor_motion is invalid. Received: " + tag);
      }
      // Id 99. Non-String tags go to the throw.
      case  LAYOUT_FRAGMENTADDRULESENSOROPENCLOSE: {
        if ("layout/fragment_add_rule_sensor_open_close_0".equals(tag)) {
          return new FragmentAddRuleSensorOpenCloseBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_add_rule_sensor_open_close is invalid. Received: " + tag);
      }
      // Id 100, offset 49 and the last id of block 1: (100-1)/50 = 1. Exact match builds the
      // binding.
      case  LAYOUT_FRAGMENTADDRULESENSORSMOKE: {
        if ("layout/fragment_add_rule_sensor_smoke_0".equals(tag)) {
          return new FragmentAddRuleSensorSmokeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_add_rule_sensor_smoke is invalid. Received: " + tag);
      }
    }
    // Reached only by an id without a case above. Every id from 51 to 100, the range getDataBinder
    // sends here, has a case that returns or throws.
    return null;
  }

  /**
   * Handles internal ids 101 to 150, block 2: an exact tag match constructs the binding from
   * component and view, and any other tag throws IllegalArgumentException naming the layout and
   * the tag received.
   */
  private ViewDataBinding internalGetViewDataBinding2(DataBindingComponent component, View view,
      int internalId, Object tag) {
    switch(internalId) {
      // Id 101: (101-1)/50 = 2, the first case of this block. Exact tag required.
      case  LAYOUT_FRAGMENTBCE: {
        if ("layout/fragment_bce_0".equals(tag)) {
          return new FragmentBceBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_bce is invalid. Received: " + tag);
      }
      // Id 102, offset 1 of block 2. Mismatch throws rather than returning null.
      case  LAYOUT_FRAGMENTBCENAVIGATIONROOT: {
        if ("layout/fragment_bce_navigation_root_0".equals(tag)) {
          return new FragmentBceNavigationRootBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_bce_navigation_root is invalid. Received: " + tag);
      }
      // Id 103. This tag equals the InnerLayoutIdLookup key for the layout.
      case  LAYOUT_FRAGMENTBLESCANNERLIST: {
        if ("layout/fragment_ble_scanner_list_0".equals(tag)) {
          return new FragmentBleScannerListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_ble_scanner_list is invalid. Received: " + tag);
      }
      // Id 104. Each matching call builds a fresh binding.
      case  LAYOUT_FRAGMENTCHALLENGES: {
        if ("layout/fragment_challenges_0".equals(tag)) {
          return new FragmentChallengesBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_challenges is invalid. Received: " + tag);
      }
      // Id 105: (105-1)/50 = 2. Only this string passes.
      case  LAYOUT_FRAGMENTCONFIRMATIONMODAL: {
        if ("layout/fragment_confirmation_modal_0".equals(tag)) {
          return new FragmentConfirmationModalBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_confirmation_modal is invalid. Received: " + tag);
      }
      // Id 106, offset 5 of block 2. The message quotes the tag received.
      case  LAYOUT_FRAGMENTDEVICECATEGORY: {
        if ("layout/fragment_device_category_0".equals(tag)) {
          return new FragmentDeviceCategoryBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_device_category is invalid. Received: " + tag);
      }
      // Id 107. Non-String tags fail equals and throw.
      case  LAYOUT_FRAGMENTDEVICEDOORCATEGORY: {
        if ("layout/fragment_device_door_category_0".equals(tag)) {
          return new FragmentDeviceDoorCategoryBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_device_door_category is invalid. Received: " + tag);
      }
      // Id 108. Case-sensitive exact comparison.
      case  LAYOUT_FRAGMENTDEVICEDOORLOCKCONTROLITEM: {
        if ("layout/fragment_device_door_lock_control_item_0".equals(tag)) {
          return new FragmentDeviceDoorLockControlItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_device_door_lock_control_item is invalid. Received: " + tag);
      }
      // Id 109: (109-1)/50 = 2. Return on match, throw otherwise.
      case  LAYOUT_FRAGMENTDEVICEHEADER: {
        if ("layout/fragment_device_header_0".equals(tag)) {
          return new FragmentDeviceHeaderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_device_header is invalid. Received: " + tag);
      }
      // Id 110, offset 9 of block 2. A tag for another layout throws here.
      case  LAYOUT_FRAGMENTDEVICEICONITEM: {
        if ("layout/fragment_device_icon_item_0".equals(tag)) {
          return new FragmentDeviceIconItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_device_icon_item is invalid. Received: " + tag);
      }
      // Id 111. This tag must agree with the getLayoutId key.
      case  LAYOUT_FRAGMENTDEVICEITEM: {
        if ("layout/fragment_device_item_0".equals(tag)) {
          return new FragmentDeviceItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_device_item is invalid. Received: " + tag);
      }
      // Id 112. Success builds the binding over component and view.
      case  LAYOUT_FRAGMENTDEVICEMANAGER: {
        if ("layout/fragment_device_manager_0".equals(tag)) {
          return new FragmentDeviceManagerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_device_manager is invalid. Received: " + tag);
      }
      // Id 113: (113-1)/50 = 2. Exact match required.
      case  LAYOUT_FRAGMENTDEVICEMANAGEREBREQUESTCARDVIEW: {
        if ("layout/fragment_device_manager_eb_request_cardview_0".equals(tag)) {
          return new FragmentDeviceManagerEbRequestCardviewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_device_manager_eb_request_cardview is invalid. Received: " + tag);
      }
      // Id 114, offset 13 of block 2. Mismatch throws IllegalArgumentException.
      case  LAYOUT_FRAGMENTDEVICESETUPBOTTOMSHEET: {
        if ("layout/fragment_device_setup_bottom_sheet_0".equals(tag)) {
          return new FragmentDeviceSetupBottomSheetBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_device_setup_bottom_sheet is invalid. Received: " + tag);
      }
      // Id 115. A new binding per matching call.
      case  LAYOUT_FRAGMENTDEVICESTATECONTROLITEM: {
        if ("layout/fragment_device_state_control_item_0".equals(tag)) {
          return new FragmentDeviceStateControlItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_device_state_control_item is invalid. Received: " + tag);
      }
      // Id 116. The exception names this layout.
      case  LAYOUT_FRAGMENTDREVENTDETAIL: {
        if ("layout/fragment_dr_event_detail_0".equals(tag)) {
          return new FragmentDrEventDetailBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_dr_event_detail is invalid. Received: " + tag);
      }
      // Id 117: (117-1)/50 = 2 routes here. Only this tag is accepted.
      case  LAYOUT_FRAGMENTEBSETUPRESETACKNOWLEDGMENT: {
        if ("layout/fragment_ebsetup_reset_acknowledgment_0".equals(tag)) {
          return new FragmentEbsetupResetAcknowledgmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_ebsetup_reset_acknowledgment is invalid. Received: " + tag);
      }
      // Id 118, offset 17 of block 2. Return on exact match only.
      case  LAYOUT_FRAGMENTEBSETUPWIFI: {
        if ("layout/fragment_ebsetup_wifi_0".equals(tag)) {
          return new FragmentEbsetupWifiBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_ebsetup_wifi is invalid. Received: " + tag);
      }
      // Id 119. This tag is the InnerLayoutIdLookup key for the layout.
      case  LAYOUT_FRAGMENTHEADER: {
        if ("layout/fragment_header_0".equals(tag)) {
          return new FragmentHeaderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_header is invalid. Received: " + tag);
      }
      // Id 120. Non-String tags go to the throw without a cast error.
      case  LAYOUT_FRAGMENTHELPCENTER: {
        if ("layout/fragment_help_center_0".equals(tag)) {
          return new FragmentHelpCenterBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_help_center is invalid. Received: " + tag);
      }
      // Id 121: (121-1)/50 = 2. Exact tag builds the binding.
      case  LAYOUT_FRAGMENTHOMEOVERFLOW: {
        if ("layout/fragment_home_overflow_0".equals(tag)) {
          return new FragmentHomeOverflowBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_home_overflow is invalid. Received: " + tag);
      }
      // Id 122, offset 21 of block 2. Mismatch quotes the received tag.
      case  LAYOUT_FRAGMENTHVACCONTROLCARDVIEW: {
        if ("layout/fragment_hvac_control_cardview_0".equals(tag)) {
          return new FragmentHvacControlCardviewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_hvac_control_cardview is invalid. Received: " + tag);
      }
      // Id 123. Case-sensitive comparison; any difference throws.
      case  LAYOUT_FRAGMENTLOGIN: {
        if ("layout/fragment_login_0".equals(tag)) {
          return new FragmentLoginBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_login is invalid. Received: " + tag);
      }
      // Id 124. Each matching call constructs a new binding.
      case  LAYOUT_FRAGMENTPROJECTCARDSDETAILS: {
        if ("layout/fragment_projectcards_details_0".equals(tag)) {
          return new FragmentProjectcardsDetailsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_projectcards_details is invalid. Received: " + tag);
      }
      // Id 125: (125-1)/50 = 2. Only this literal passes.
      case  LAYOUT_FRAGMENTPROJECTCARDSDETAILSMATERIALSTOOLS: {
        if ("layout/fragment_projectcards_details_materialstools_0".equals(tag)) {
          return new FragmentProjectcardsDetailsMaterialstoolsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_projectcards_details_materialstools is invalid. Received: " + tag);
      }
      // Id 126, offset 25 of block 2. A wrong tag throws IllegalArgumentException.
      case  LAYOUT_FRAGMENTPROJECTCARDSDETAILSOVERVIEWCARD: {
        if ("layout/fragment_projectcards_details_overview_card_0".equals(tag)) {
          return new FragmentProjectcardsDetailsOverviewCardBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_projectcards_details_overview_card is invalid. Received: " + tag);
      }
      // Id 127. This tag must equal the getLayoutId key.
      case  LAYOUT_FRAGMENTPROJECTCARDSDETAILSRESOURCES: {
        if ("layout/fragment_projectcards_details_resources_0".equals(tag)) {
          return new FragmentProjectcardsDetailsResourcesBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_projectcards_details_resources is invalid. Received: " + tag);
      }
      // Id 128. A tag meant for another layout throws here.
      case  LAYOUT_FRAGMENTPROJECTCARDSDETAILSSTEPS: {
        if ("layout/fragment_projectcards_details_steps_0".equals(tag)) {
          return new FragmentProjectcardsDetailsStepsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_projectcards_details_steps is invalid. Received: " + tag);
      }
      // Id 129: (129-1)/50 = 2 routes here. Exact match required.
      case  LAYOUT_FRAGMENTPROJECTCARDSLISTHEADER: {
        if ("layout/fragment_projectcards_list_header_0".equals(tag)) {
          return new FragmentProjectcardsListHeaderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_projectcards_list_header is invalid. Received: " + tag);
      }
      // Id 130, offset 29 of block 2. Return on match, throw otherwise.
      case  LAYOUT_FRAGMENTPROJECTCARDSMAIN: {
        if ("layout/fragment_projectcards_main_0".equals(tag)) {
          return new FragmentProjectcardsMainBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_projectcards_main is invalid. Received: " + tag);
      }
      // Id 131. A new binding is built for each match.
      case  LAYOUT_FRAGMENTPROJECTCARDSMAINBOTTOMCARD: {
        if ("layout/fragment_projectcards_main_bottom_card_0".equals(tag)) {
          return new FragmentProjectcardsMainBottomCardBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_projectcards_main_bottom_card is invalid. Received: " + tag);
      }
      // Id 132. The exception names the layout and quotes the tag.
      case  LAYOUT_FRAGMENTPROJECTCARDSMAINTOPCARD: {
        if ("layout/fragment_projectcards_main_top_card_0".equals(tag)) {
          return new FragmentProjectcardsMainTopCardBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_projectcards_main_top_card is invalid. Received: " + tag);
      }
      // Id 133: (133-1)/50 = 2. Only this tag is accepted.
      case  LAYOUT_FRAGMENTRULES: {
        if ("layout/fragment_rules_0".equals(tag)) {
          return new FragmentRulesBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_rules is invalid. Received: " + tag);
      }
      // Id 134, offset 33 of block 2. Mismatch throws rather than returning null.
      case  LAYOUT_FRAGMENTSETTINGSCONTAINER: {
        if ("layout/fragment_settings_container_0".equals(tag)) {
          return new FragmentSettingsContainerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_settings_container is invalid. Received: " + tag);
      }
      // Id 135. This tag equals the InnerLayoutIdLookup key for the layout.
      case  LAYOUT_FRAGMENTWIZARDECOBEEAUTH: {
        if ("layout/fragment_wizard_ecobee_auth_0".equals(tag)) {
          return new FragmentWizardEcobeeAuthBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_wizard_ecobee_auth is invalid. Received: " + tag);
      }
      // Id 136. Non-String tags fail equals and throw.
      case  LAYOUT_FRAGMENTWIZARDECOBEEAUTHINTRO: {
        if ("layout/fragment_wizard_ecobee_auth_intro_0".equals(tag)) {
          return new FragmentWizardEcobeeAuthIntroBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_wizard_ecobee_auth_intro is invalid. Received: " + tag);
      }
      // Id 137: (137-1)/50 = 2. Exact tag builds the binding.
      case  LAYOUT_FRAGMENTWIZARDECOBEESUCCESS: {
        if ("layout/fragment_wizard_ecobee_success_0".equals(tag)) {
          return new FragmentWizardEcobeeSuccessBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_wizard_ecobee_success is invalid. Received: " + tag);
      }
      // Id 138, offset 37 of block 2. Case-sensitive exact match.
      case  LAYOUT_FRAGMENTWIZARDECOBEEWELCOME: {
        if ("layout/fragment_wizard_ecobee_welcome_0".equals(tag)) {
          return new FragmentWizardEcobeeWelcomeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_wizard_ecobee_welcome is invalid. Received: " + tag);
      }
      // Id 139. Each matching call creates a fresh binding.
      case  LAYOUT_FRAGMENTWIZARDSTEP: {
        if ("layout/fragment_wizard_step_0".equals(tag)) {
          return new FragmentWizardStepBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_wizard_step is invalid. Received: " + tag);
      }
      // Id 140. A wrong tag throws IllegalArgumentException.
      case  LAYOUT_FRAGMENTWIZARDZWAVEEXCLUSION: {
        if ("layout/fragment_wizard_zwave_exclusion_0".equals(tag)) {
          return new FragmentWizardZwaveExclusionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_wizard_zwave_exclusion is invalid. Received: " + tag);
      }
      // Id 141: (141-1)/50 = 2 routes here. Only this literal passes.
      case  LAYOUT_GROUPDEVICEITEM: {
        if ("layout/group_device_item_0".equals(tag)) {
          return new GroupDeviceItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for group_device_item is invalid. Received: " + tag);
      }
      // Id 142, offset 41 of block 2. This tag must agree with the getLayoutId key.
      case  LAYOUT_GROUPHEADERITEM: {
        if ("layout/group_header_item_0".equals(tag)) {
          return new GroupHeaderItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for group_header_item is invalid. Received: " + tag);
      }
      // Id 143. Return on match, throw on mismatch.
      case  LAYOUT_HVACCONTROLCARDVIEWFAILED: {
        if ("layout/hvac_control_cardview_failed_0".equals(tag)) {
          return new HvacControlCardviewFailedBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for hvac_control_cardview_failed is invalid. Received: " + tag);
      }
      // Id 144. A tag for another layout throws here.
      case  LAYOUT_HVACCONTROLDISABLEDBYDREVENT: {
        if ("layout/hvac_control_disabled_by_dr_event_0".equals(tag)) {
          return new HvacControlDisabledByDrEventBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for hvac_control_disabled_by_dr_event is invalid. Received: " + tag);
      }
      // Id 145: (145-1)/50 = 2. Exact match required.
      case  LAYOUT_HVACCONTROLDISABLEDBYSUBSCRIPTION: {
        if ("layout/hvac_control_disabled_by_subscription_0".equals(tag)) {
          return new HvacControlDisabledBySubscriptionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for hvac_control_disabled_by_subscription is invalid. Received: " + tag);
      }
      // Id 146, offset 45 of block 2. The message quotes the received tag.
      case  LAYOUT_INAPPNOTIFICATION: {
        if ("layout/in_app_notification_0".equals(tag)) {
          return new InAppNotificationBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for in_app_notification is invalid. Received: " + tag);
      }
      // Id 147. A new binding per matching call.
      case  LAYOUT_INDETERMINATEPROGRESSSNACKBARVIEW: {
        if ("layout/indeterminate_progress_snackbar_view_0".equals(tag)) {
          return new IndeterminateProgressSnackbarViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for indeterminate_progress_snackbar_view is invalid. Received: " + tag);
      }
      // Id 148. Non-String tags go to the throw.
      case  LAYOUT_ISSUESNACKBARVIEW: {
        if ("layout/issue_snackbar_view_0".equals(tag)) {
          return new IssueSnackbarViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for issue_snackbar_view is invalid. Received: " + tag);
      }
      // Id 149: (149-1)/50 = 2. Exact tag builds the binding.
      case  LAYOUT_ITEMAVAILABLEPROJECT: {
        if ("layout/item_available_project_0".equals(tag)) {
          return new ItemAvailableProjectBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_available_project is invalid. Received: " + tag);
      }
      // Id 150, offset 49 and the last id of block 2: (150-1)/50 = 2. Match returns a binding;
      // mismatch throws.
      case  LAYOUT_ITEMFAQARTICLE: {
        if ("layout/item_faq_article_0".equals(tag)) {
          return new ItemFaqArticleBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_faq_article is invalid. Received: " + tag);
      }
    }
    // Reached only by an id without a case above. Every id from 101 to 150, the range
    // getDataBinder sends here, has a case that returns or throws.
    return null;
  }

  /**
   * Handles internal ids 151 to 185, block 3, which holds 35 cases instead of 50 because 185 is
   * the highest id. An exact tag match constructs the binding; any other tag throws
   * IllegalArgumentException.
   */
  private ViewDataBinding internalGetViewDataBinding3(DataBindingComponent component, View view,
      int internalId, Object tag) {
    switch(internalId) {
      // Id 151: (151-1)/50 = 3, the first case of this block. Exact tag required.
      case  LAYOUT_ITEMLISTAPPLIANCE: {
        if ("layout/item_list_appliance_0".equals(tag)) {
          return new ItemListApplianceBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_list_appliance is invalid. Received: " + tag);
      }
      // Id 152, offset 1 of block 3. Mismatch throws rather than returning null.
      case  LAYOUT_ITEMLISTHVACSYSTEMTYPE: {
        if ("layout/item_list_hvac_system_type_0".equals(tag)) {
          return new ItemListHvacSystemTypeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_list_hvac_system_type is invalid. Received: " + tag);
      }
      // Id 153. This tag equals the InnerLayoutIdLookup key for the layout.
      case  LAYOUT_ITEMLISTINCLUDEDAPPLIANCE: {
        if ("layout/item_list_included_appliance_0".equals(tag)) {
          return new ItemListIncludedApplianceBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_list_included_appliance is invalid. Received: " + tag);
      }
      // Id 154. Each matching call builds a fresh binding.
      case  LAYOUT_ITEMLISTLEARNMOREOPTION: {
        if ("layout/item_list_learn_more_option_0".equals(tag)) {
          return new ItemListLearnMoreOptionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_list_learn_more_option is invalid. Received: " + tag);
      }
      // Id 155: (155-1)/50 = 3. The accepted tag keeps the subsciption spelling of the layout
      // name.
      case  LAYOUT_ITEMLISTSUBSCIPTIONHEADER: {
        if ("layout/item_list_subsciption_header_0".equals(tag)) {
          return new ItemListSubsciptionHeaderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_list_subsciption_header is invalid. Received: " + tag);
      }
      // Id 156, offset 5 of block 3. The message quotes the tag received.
      case  LAYOUT_ITEMLISTTEMPUNITS: {
        if ("layout/item_list_temp_units_0".equals(tag)) {
          return new ItemListTempUnitsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_list_temp_units is invalid. Received: " + tag);
      }
      // Id 157. Non-String tags fail equals and throw.
      case  LAYOUT_LAYERSSELECTION: {
        if ("layout/layers_selection_0".equals(tag)) {
          return new LayersSelectionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layers_selection is invalid. Received: " + tag);
      }
      // Id 158. Case-sensitive exact comparison.
      case  LAYOUT_LOGINCREDENTIALVIEW: {
        if ("layout/login_credential_view_0".equals(tag)) {
          return new LoginCredentialViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for login_credential_view is invalid. Received: " + tag);
      }
      // Id 159: (159-1)/50 = 3. Return on match, throw otherwise.
      case  LAYOUT_LOGINMAINTENANCEVIEW: {
        if ("layout/login_maintenance_view_0".equals(tag)) {
          return new LoginMaintenanceViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for login_maintenance_view is invalid. Received: " + tag);
      }
      // Id 160, offset 9 of block 3. A tag for another layout throws here.
      case  LAYOUT_NAVDRAWERITEM: {
        if ("layout/navdrawer_item_0".equals(tag)) {
          return new NavdrawerItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for navdrawer_item is invalid. Received: " + tag);
      }
      // Id 161. This tag must agree with the getLayoutId key.
      case  LAYOUT_PREFERENCECATEGORYTHEME: {
        if ("layout/preference_category_theme_0".equals(tag)) {
          return new PreferenceCategoryThemeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for preference_category_theme is invalid. Received: " + tag);
      }
      // Id 162. Success builds the binding over component and view.
      case  LAYOUT_PREFERENCETHEME: {
        if ("layout/preference_theme_0".equals(tag)) {
          return new PreferenceThemeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for preference_theme is invalid. Received: " + tag);
      }
      // Id 163: (163-1)/50 = 3. Exact match required.
      case  LAYOUT_PROJECTCARDSLISTFRAGMENT: {
        if ("layout/projectcards_list_fragment_0".equals(tag)) {
          return new ProjectcardsListFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for projectcards_list_fragment is invalid. Received: " + tag);
      }
      // Id 164, offset 13 of block 3. Mismatch throws IllegalArgumentException.
      case  LAYOUT_PROJECTCARDSSINGLECARDROW: {
        if ("layout/projectcards_single_card_row_0".equals(tag)) {
          return new ProjectcardsSingleCardRowBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for projectcards_single_card_row is invalid. Received: " + tag);
      }
      // Id 165. A new binding per matching call.
      case  LAYOUT_PROJECTCARDSSTEPHIGHLIGHTITEM: {
        if ("layout/projectcards_step_highlight_item_0".equals(tag)) {
          return new ProjectcardsStepHighlightItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for projectcards_step_highlight_item is invalid. Received: " + tag);
      }
      // Id 166. The exception names this layout.
      case  LAYOUT_PROJECTCARDSSTEPITEM: {
        if ("layout/projectcards_step_item_0".equals(tag)) {
          return new ProjectcardsStepItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for projectcards_step_item is invalid. Received: " + tag);
      }
      // Id 167: (167-1)/50 = 3 routes here. Only this tag is accepted.
      case  LAYOUT_PROJECTCARDSSTEPSFRAGMENT: {
        if ("layout/projectcards_steps_fragment_0".equals(tag)) {
          return new ProjectcardsStepsFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for projectcards_steps_fragment is invalid. Received: " + tag);
      }
      // Id 168, offset 17 of block 3. Return on exact match only.
      case  LAYOUT_PROJECTCARDSSTEPSHEADER: {
        if ("layout/projectcards_steps_header_0".equals(tag)) {
          return new ProjectcardsStepsHeaderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for projectcards_steps_header is invalid. Received: " + tag);
      }
      // Id 169. This tag is the InnerLayoutIdLookup key for the layout.
      case  LAYOUT_PROJECTCARDSTOOLLAYOUT: {
        if ("layout/projectcards_tool_layout_0".equals(tag)) {
          return new ProjectcardsToolLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for projectcards_tool_layout is invalid. Received: " + tag);
      }
      // Id 170. Non-String tags go to the throw without a cast error.
      case  LAYOUT_RULEDEVICELISTITEM: {
        if ("layout/rule_device_list_item_0".equals(tag)) {
          return new RuleDeviceListItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for rule_device_list_item is invalid. Received: " + tag);
      }
      // Id 171: (171-1)/50 = 3. Exact tag builds the binding.
      case  LAYOUT_RULEITEM: {
        if ("layout/rule_item_0".equals(tag)) {
          return new RuleItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for rule_item is invalid. Received: " + tag);
      }
      // Id 172, offset 21 of block 3. Mismatch quotes the received tag.
      case  LAYOUT_RULETIMECONDITIONHEADER: {
        if ("layout/rule_time_condition_header_0".equals(tag)) {
          return new RuleTimeConditionHeaderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for rule_time_condition_header is invalid. Received: " + tag);
      }
      // Id 173. Case-sensitive comparison; any difference throws.
      case  LAYOUT_SELECTACTIONCONDITIONITEM: {
        if ("layout/select_action_condition_item_0".equals(tag)) {
          return new SelectActionConditionItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for select_action_condition_item is invalid. Received: " + tag);
      }
      // Id 174. Each matching call constructs a new binding.
      case  LAYOUT_SETTINGSADAPTERHEADER: {
        if ("layout/settings_adapter_header_0".equals(tag)) {
          return new SettingsAdapterHeaderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for settings_adapter_header is invalid. Received: " + tag);
      }
      // Id 175: (175-1)/50 = 3. Only this literal passes.
      case  LAYOUT_SETTINGSITEM: {
        if ("layout/settings_item_0".equals(tag)) {
          return new SettingsItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for settings_item is invalid. Received: " + tag);
      }
      // Id 176, offset 25 of block 3. A wrong tag throws IllegalArgumentException.
      case  LAYOUT_SMARTACTIONITEM: {
        if ("layout/smart_action_item_0".equals(tag)) {
          return new SmartActionItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for smart_action_item is invalid. Received: " + tag);
      }
      // Id 177. This tag must equal the getLayoutId key.
      case  LAYOUT_SNACKBARVIEW: {
        if ("layout/snackbar_view_0".equals(tag)) {
          return new SnackbarViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for snackbar_view is invalid. Received: " + tag);
      }
      // Id 178. A tag meant for another layout throws here.
      case  LAYOUT_STATEPROVINCESELECTOR: {
        if ("layout/state_province_selector_0".equals(tag)) {
          return new StateProvinceSelectorBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for state_province_selector is invalid. Received: " + tag);
      }
      // Id 179: (179-1)/50 = 3 routes here. Exact match required.
      case  LAYOUT_SUBSCRIPTIONBADGE: {
        if ("layout/subscription_badge_0".equals(tag)) {
          return new SubscriptionBadgeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for subscription_badge is invalid. Received: " + tag);
      }
      // Id 180, offset 29 of block 3. Return on match, throw otherwise.
      case  LAYOUT_SUBSCRIPTIONDOWNGRADERATIONALEITEM: {
        if ("layout/subscription_downgrade_rationale_item_0".equals(tag)) {
          return new SubscriptionDowngradeRationaleItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for subscription_downgrade_rationale_item is invalid. Received: " + tag);
      }
      // Id 181. A new binding is built for each match.
      case  LAYOUT_SUBSCRIPTIONOPTIONDIFFFOOTER: {
        if ("layout/subscription_option_diff_footer_0".equals(tag)) {
          return new SubscriptionOptionDiffFooterBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for subscription_option_diff_footer is invalid. Received: " + tag);
      }
      // Id 182. The exception names the layout and quotes the tag.
      case  LAYOUT_SUBSCRIPTIONOPTIONFOOTERLEARNMORE: {
        if ("layout/subscription_option_footer_learn_more_0".equals(tag)) {
          return new SubscriptionOptionFooterLearnMoreBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for subscription_option_footer_learn_more is invalid. Received: " + tag);
      }
      // Id 183: (183-1)/50 = 3. Only this tag is accepted.
      case  LAYOUT_TABVIEW: {
        if ("layout/tab_view_0".equals(tag)) {
          return new TabViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for tab_view is invalid. Received: " + tag);
      }
      // Id 184, offset 33 of block 3. Mismatch throws rather than returning null.
      case  LAYOUT_WIFINETWORKITEM: {
        if ("layout/wifi_network_item_0".equals(tag)) {
          return new WifiNetworkItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for wifi_network_item is invalid. Received: " + tag);
      }
      // Id 185, the highest id: (185-1)/50 = 3. Exact tag builds the binding; anything else
      // throws.
      case  LAYOUT_ZWAVEADVANCEDCONFIGDIALOG: {
        if ("layout/zwave_advanced_config_dialog_0".equals(tag)) {
          return new ZwaveAdvancedConfigDialogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for zwave_advanced_config_dialog is invalid. Received: " + tag);
      }
    }
    // Reached only by an id without a case above. Every id from 151 to 185, the range
    // getDataBinder sends here, has a case that returns or throws.
    return null;
  }

  /**
   * Resolves layoutId to an internal id and returns null when the layout is not registered.
   * Otherwise it requires the view to carry a tag and hands off to the block method for that id.
   * Example: a layoutId registered as 77 gives (77-1)/50 = 1, so internalGetViewDataBinding1
   * compares the tag against the string for id 77 and either returns a new binding or throws.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get yields 0 for an unregistered layoutId, which the test below treats as a
    // layout this mapper does not handle.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read once and passed down, so the block method compares exactly this object. A
      // null tag is rejected here with RuntimeException, before any layout-specific message could
      // be built.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Layouts are split into blocks of 50, one lookup method per block.
      switch((localizedLayoutId - 1) / 50) {
        // Block 0 holds ids 1 to 50, since (1-1)/50 through (50-1)/50 all give 0.
        case 0: {
          return internalGetViewDataBinding0(component, view, localizedLayoutId, tag);
        }
        // Block 1 holds ids 51 to 100: (51-1)/50 = 1 and (100-1)/50 = 1.
        case 1: {
          return internalGetViewDataBinding1(component, view, localizedLayoutId, tag);
        }
        // Block 2 holds ids 101 to 150: (101-1)/50 = 2 and (150-1)/50 = 2.
        case 2: {
          return internalGetViewDataBinding2(component, view, localizedLayoutId, tag);
        }
        // Block 3 holds ids 151 to 185, the last ids registered; (185-1)/50 = 3.
        case 3: {
          return internalGetViewDataBinding3(component, view, localizedLayoutId, tag);
        }
      }
    }
    // Reached when layoutId is not registered. Any registered id lies between 1 and 185, so it
    // falls into blocks 0 to 3 and returns a binding or throws before this line.
    return null;
  }

  /**
   * Array form: a null or empty array gives null at once. For a registered layout it requires the
   * first view to have a tag and throws RuntimeException if it does not. After that check, and for
   * unregistered layouts, it returns null, so this overload returns null for every input that does
   * not throw.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    // The same table as the single-view form; 0 again means the layout is not registered.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only views[0] is inspected; the tags of the remaining views are not read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Maps a tag string such as "layout/rule_item_0" back to its layout value through
   * InnerLayoutIdLookup, and gives 0 for a null or unknown tag. The first call initializes that
   * nested class, so its 185 puts run when a tag is first looked up rather than when this class
   * loads.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      // A null tag is answered with 0 before the map is touched.
      return 0;
    }
    // The map returns a boxed Integer, null when the tag is absent; testing it before the implicit
    // unboxing keeps an unknown tag from raising a NullPointerException.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Looks up the name for an int id in InnerBrLookup. SparseArray.get returns null for ids outside
   * 0 to 16, and that null goes straight back to the caller. The first call also runs
   * InnerBrLookup's static initializer.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * The list's sole entry is a new androidx.databinding.library.baseAdapters.DataBinderMapperImpl.
   * Each call builds a new list and a new mapper instance, and the capacity of 1 matches that
   * single entry.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holds the 17 names returned by convertBrIdToString, keyed by the ints 0 to 16. As a nested
   * static class, its table is built on first access to sKeys, not when the outer class loads.
   */
  private static class InnerBrLookup {
    /**
     * The capacity of 17 equals the number of puts below, so the table does not grow.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(17);

    static {
      // Key 0 maps to "_all"; keys 1 to 16 follow in ASCII order of their names, which is why
      // "_all" comes first.
      sKeys.put(0, "_all");
      sKeys.put(1, "customer");
      sKeys.put(2, "device");
      sKeys.put(3, "feature");
      sKeys.put(4, "from");
      sKeys.put(5, "item");
      sKeys.put(6, "loadType");
      sKeys.put(7, "model");
      sKeys.put(8, "nucleus");
      sKeys.put(9, "owner");
      sKeys.put(10, "passthrough");
      sKeys.put(11, "profile");
      sKeys.put(12, "showChevron");
      sKeys.put(13, "stat");
      sKeys.put(14, "to");
      sKeys.put(15, "type");
      // Key 16 is the last entry; convertBrIdToString(17), or any other int without a put, returns
      // null.
      sKeys.put(16, "typeface");
    }
  }

  /**
   * Reverse table for getLayoutId: each key is the exact tag string that the switch methods accept
   * for a layout, and each value is that layout's R.layout value. A tag string changed in one
   * place but not the other lets getLayoutId return a layout whose binding getDataBinder then
   * refuses with IllegalArgumentException.
   */
  private static class InnerLayoutIdLookup {
    /**
     * HashMap(185) rounds its table up to 256 buckets with a resize threshold of 192 at the
     * default 0.75 load factor, so the 185 entries fit without rehashing.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(185);

    static {
      // The first key. Its value is the layout value that INTERNAL_LAYOUT_ID_LOOKUP maps to id 1,
      // so a view tagged with this string and looked up through getDataBinder with that value
      // reaches the id-1 case.
      sKeys.put("layout/action_item_0", R.layout.action_item);
      sKeys.put("layout/activity_add_comfort_setting_0", R.layout.activity_add_comfort_setting);
      sKeys.put("layout/activity_add_device_0", R.layout.activity_add_device);
      sKeys.put("layout/activity_add_rule_0", R.layout.activity_add_rule);
      sKeys.put("layout/activity_alexa_actions_0", R.layout.activity_alexa_actions);
      sKeys.put("layout/activity_alexa_setup_0", R.layout.activity_alexa_setup);
      sKeys.put("layout/activity_appliance_inclusion_0", R.layout.activity_appliance_inclusion);
      sKeys.put("layout/activity_asset_request_0", R.layout.activity_asset_request);
      sKeys.put("layout/activity_chat_0", R.layout.activity_chat);
      sKeys.put("layout/activity_coaching_webview_0", R.layout.activity_coaching_webview);
      sKeys.put("layout/activity_copy_schedule_0", R.layout.activity_copy_schedule);
      sKeys.put("layout/activity_day_one_typical_schedule_0", R.layout.activity_day_one_typical_schedule);
      sKeys.put("layout/activity_default_0", R.layout.activity_default);
      sKeys.put("layout/activity_default_recycler_0", R.layout.activity_default_recycler);
      sKeys.put("layout/activity_device_control_0", R.layout.activity_device_control);
      sKeys.put("layout/activity_device_dr_settings_0", R.layout.activity_device_dr_settings);
      sKeys.put("layout/activity_device_icon_selection_0", R.layout.activity_device_icon_selection);
      sKeys.put("layout/activity_device_settings_0", R.layout.activity_device_settings);
      sKeys.put("layout/activity_device_setup_0", R.layout.activity_device_setup);
      sKeys.put("layout/activity_downgrade_confirm_0", R.layout.activity_downgrade_confirm);
      sKeys.put("layout/activity_downgrade_redbox_0", R.layout.activity_downgrade_redbox);
      sKeys.put("layout/activity_eb_request_0", R.layout.activity_eb_request);
      sKeys.put("layout/activity_eb_segue_selection_0", R.layout.activity_eb_segue_selection);
      sKeys.put("layout/activity_eb_settings_0", R.layout.activity_eb_settings);
      sKeys.put("layout/activity_edit_schedule_0", R.layout.activity_edit_schedule);
      sKeys.put("layout/activity_energy_bridge_request_0", R.layout.activity_energy_bridge_request);
      sKeys.put("layout/activity_flags_0", R.layout.activity_flags);
      sKeys.put("layout/activity_geofence_marker_position_0", R.layout.activity_geofence_marker_position);
      sKeys.put("layout/activity_group_management_0", R.layout.activity_group_management);
      sKeys.put("layout/activity_home_0", R.layout.activity_home);
      sKeys.put("layout/activity_home_profile_0", R.layout.activity_home_profile);
      sKeys.put("layout/activity_json_viewer_0", R.layout.activity_json_viewer);
      sKeys.put("layout/activity_launch_0", R.layout.activity_launch);
      sKeys.put("layout/activity_log_settings_0", R.layout.activity_log_settings);
      sKeys.put("layout/activity_project_card_0", R.layout.activity_project_card);
      sKeys.put("layout/activity_settings_0", R.layout.activity_settings);
      sKeys.put("layout/activity_settings_list_0", R.layout.activity_settings_list);
      sKeys.put("layout/activity_smart_actions_0", R.layout.activity_smart_actions);
      sKeys.put("layout/activity_subscription_compare_0", R.layout.activity_subscription_compare);
      sKeys.put("layout/activity_subscription_downgrade_rationale_0", R.layout.activity_subscription_downgrade_rationale);
      sKeys.put("layout/activity_subscription_my_plan_0", R.layout.activity_subscription_my_plan);
      sKeys.put("layout/activity_subscription_select_0", R.layout.activity_subscription_select);
      sKeys.put("layout/activity_thermostat_control_0", R.layout.activity_thermostat_control);
      sKeys.put("layout/activity_thermostat_setup_0", R.layout.activity_thermostat_setup);
      sKeys.put("layout/activity_thermostat_subsection_settings_0", R.layout.activity_thermostat_subsection_settings);
      sKeys.put("layout/activity_usage_data_exporter_0", R.layout.activity_usage_data_exporter);
      sKeys.put("layout/activity_webview_0", R.layout.activity_webview);
      sKeys.put("layout/activity_webview_no_toolbar_0", R.layout.activity_webview_no_toolbar);
      // The activty spelling here must match both the switch tag and the layout name for the round
      // trip to work.
      sKeys.put("layout/activty_eb_tools_settings_0", R.layout.activty_eb_tools_settings);
      // Last key of block 0; its layout value maps to id 50 in INTERNAL_LAYOUT_ID_LOOKUP.
      sKeys.put("layout/add_device_item_0", R.layout.add_device_item);
      sKeys.put("layout/add_device_upsell_item_0", R.layout.add_device_upsell_item);
      sKeys.put("layout/alert_dialog_credentials_0", R.layout.alert_dialog_credentials);
      sKeys.put("layout/bottom_sheet_multi_site_0", R.layout.bottom_sheet_multi_site);
      sKeys.put("layout/challenge_empty_cardview_0", R.layout.challenge_empty_cardview);
      sKeys.put("layout/challenge_view_header_0", R.layout.challenge_view_header);
      sKeys.put("layout/challenges_cardview_0", R.layout.challenges_cardview);
      sKeys.put("layout/channel_row_0", R.layout.channel_row);
      sKeys.put("layout/checkable_text_view_0", R.layout.checkable_text_view);
      sKeys.put("layout/color_picker_0", R.layout.color_picker);
      sKeys.put("layout/comfort_setting_add_item_0", R.layout.comfort_setting_add_item);
      sKeys.put("layout/comfort_setting_minimal_item_0", R.layout.comfort_setting_minimal_item);
      sKeys.put("layout/condition_item_0", R.layout.condition_item);
      sKeys.put("layout/day_of_week_tab_inactive_0", R.layout.day_of_week_tab_inactive);
      sKeys.put("layout/days_of_week_0", R.layout.days_of_week);
      sKeys.put("layout/device_metric_alert_dialog_0", R.layout.device_metric_alert_dialog);
      sKeys.put("layout/device_metric_dialog_text_item_0", R.layout.device_metric_dialog_text_item);
      sKeys.put("layout/device_setting_add_schedule_item_0", R.layout.device_setting_add_schedule_item);
      sKeys.put("layout/device_setting_brightness_slider_0", R.layout.device_setting_brightness_slider);
      sKeys.put("layout/device_setting_item_0", R.layout.device_setting_item);
      sKeys.put("layout/device_setting_spinner_item_0", R.layout.device_setting_spinner_item);
      sKeys.put("layout/device_setting_switch_item_0", R.layout.device_setting_switch_item);
      sKeys.put("layout/duration_picker_dialog_0", R.layout.duration_picker_dialog);
      sKeys.put("layout/eb_request_delivery_edit_0", R.layout.eb_request_delivery_edit);
      sKeys.put("layout/eb_request_delivery_summary_0", R.layout.eb_request_delivery_summary);
      sKeys.put("layout/eb_request_shipping_info_0", R.layout.eb_request_shipping_info);
      sKeys.put("layout/feature_info_cardview_0", R.layout.feature_info_cardview);
      sKeys.put("layout/feature_toggle_flag_0", R.layout.feature_toggle_flag);
      sKeys.put("layout/file_vh_0", R.layout.file_vh);
      sKeys.put("layout/fragment_add_rule_action_door_locks_0", R.layout.fragment_add_rule_action_door_locks);
      sKeys.put("layout/fragment_add_rule_action_lights_0", R.layout.fragment_add_rule_action_lights);
      sKeys.put("layout/fragment_add_rule_action_plugs_0", R.layout.fragment_add_rule_action_plugs);
      sKeys.put("layout/fragment_add_rule_action_push_notification_0", R.layout.fragment_add_rule_action_push_notification);
      sKeys.put("layout/fragment_add_rule_action_scenes_0", R.layout.fragment_add_rule_action_scenes);
      sKeys.put("layout/fragment_add_rule_action_thermostat_0", R.layout.fragment_add_rule_action_thermostat);
      sKeys.put("layout/fragment_add_rule_action_thermostat_list_0", R.layout.fragment_add_rule_action_thermostat_list);
      sKeys.put("layout/fragment_add_rule_condition_day_and_time_0", R.layout.fragment_add_rule_condition_day_and_time);
      sKeys.put("layout/fragment_add_rule_condition_device_door_locks_0", R.layout.fragment_add_rule_condition_device_door_locks);
      sKeys.put("layout/fragment_add_rule_condition_device_lights_switches_0", R.layout.fragment_add_rule_condition_device_lights_switches);
      sKeys.put("layout/fragment_add_rule_condition_device_plugs_0", R.layout.fragment_add_rule_condition_device_plugs);
      sKeys.put("layout/fragment_add_rule_condition_device_sensors_0", R.layout.fragment_add_rule_condition_device_sensors);
      sKeys.put("layout/fragment_add_rule_condition_device_thermostat_0", R.layout.fragment_add_rule_condition_device_thermostat);
      sKeys.put("layout/fragment_add_rule_condition_energy_usage_0", R.layout.fragment_add_rule_condition_energy_usage);
      sKeys.put("layout/fragment_add_rule_condition_location_0", R.layout.fragment_add_rule_condition_location);
      sKeys.put("layout/fragment_add_rule_condition_mode_0", R.layout.fragment_add_rule_condition_mode);
      sKeys.put("layout/fragment_add_rule_select_action_0", R.layout.fragment_add_rule_select_action);
      sKeys.put("layout/fragment_add_rule_select_condition_0", R.layout.fragment_add_rule_select_condition);
      sKeys.put("layout/fragment_add_rule_sensor_moisture_0", R.layout.fragment_add_rule_sensor_moisture);
      sKeys.put("layout/fragment_add_rule_sensor_motion_0", R.layout.fragment_add_rule_sensor_motion);
      sKeys.put("layout/fragment_add_rule_sensor_open_close_0", R.layout.fragment_add_rule_sensor_open_close);
      // Last key of block 1; its layout value maps to id 100.
      sKeys.put("layout/fragment_add_rule_sensor_smoke_0", R.layout.fragment_add_rule_sensor_smoke);
      sKeys.put("layout/fragment_bce_0", R.layout.fragment_bce);
      sKeys.put("layout/fragment_bce_navigation_root_0", R.layout.fragment_bce_navigation_root);
      sKeys.put("layout/fragment_ble_scanner_list_0", R.layout.fragment_ble_scanner_list);
      sKeys.put("layout/fragment_challenges_0", R.layout.fragment_challenges);
      sKeys.put("layout/fragment_confirmation_modal_0", R.layout.fragment_confirmation_modal);
      sKeys.put("layout/fragment_device_category_0", R.layout.fragment_device_category);
      sKeys.put("layout/fragment_device_door_category_0", R.layout.fragment_device_door_category);
      sKeys.put("layout/fragment_device_door_lock_control_item_0", R.layout.fragment_device_door_lock_control_item);
      sKeys.put("layout/fragment_device_header_0", R.layout.fragment_device_header);
      sKeys.put("layout/fragment_device_icon_item_0", R.layout.fragment_device_icon_item);
      sKeys.put("layout/fragment_device_item_0", R.layout.fragment_device_item);
      sKeys.put("layout/fragment_device_manager_0", R.layout.fragment_device_manager);
      sKeys.put("layout/fragment_device_manager_eb_request_cardview_0", R.layout.fragment_device_manager_eb_request_cardview);
      sKeys.put("layout/fragment_device_setup_bottom_sheet_0", R.layout.fragment_device_setup_bottom_sheet);
      sKeys.put("layout/fragment_device_state_control_item_0", R.layout.fragment_device_state_control_item);
      sKeys.put("layout/fragment_dr_event_detail_0", R.layout.fragment_dr_event_detail);
      sKeys.put("layout/fragment_ebsetup_reset_acknowledgment_0", R.layout.fragment_ebsetup_reset_acknowledgment);
      sKeys.put("layout/fragment_ebsetup_wifi_0", R.layout.fragment_ebsetup_wifi);
      sKeys.put("layout/fragment_header_0", R.layout.fragment_header);
      sKeys.put("layout/fragment_help_center_0", R.layout.fragment_help_center);
      sKeys.put("layout/fragment_home_overflow_0", R.layout.fragment_home_overflow);
      sKeys.put("layout/fragment_hvac_control_cardview_0", R.layout.fragment_hvac_control_cardview);
      sKeys.put("layout/fragment_login_0", R.layout.fragment_login);
      sKeys.put("layout/fragment_projectcards_details_0", R.layout.fragment_projectcards_details);
      sKeys.put("layout/fragment_projectcards_details_materialstools_0", R.layout.fragment_projectcards_details_materialstools);
      sKeys.put("layout/fragment_projectcards_details_overview_card_0", R.layout.fragment_projectcards_details_overview_card);
      sKeys.put("layout/fragment_projectcards_details_resources_0", R.layout.fragment_projectcards_details_resources);
      sKeys.put("layout/fragment_projectcards_details_steps_0", R.layout.fragment_projectcards_details_steps);
      sKeys.put("layout/fragment_projectcards_list_header_0", R.layout.fragment_projectcards_list_header);
      sKeys.put("layout/fragment_projectcards_main_0", R.layout.fragment_projectcards_main);
      sKeys.put("layout/fragment_projectcards_main_bottom_card_0", R.layout.fragment_projectcards_main_bottom_card);
      sKeys.put("layout/fragment_projectcards_main_top_card_0", R.layout.fragment_projectcards_main_top_card);
      sKeys.put("layout/fragment_rules_0", R.layout.fragment_rules);
      sKeys.put("layout/fragment_settings_container_0", R.layout.fragment_settings_container);
      sKeys.put("layout/fragment_wizard_ecobee_auth_0", R.layout.fragment_wizard_ecobee_auth);
      sKeys.put("layout/fragment_wizard_ecobee_auth_intro_0", R.layout.fragment_wizard_ecobee_auth_intro);
      sKeys.put("layout/fragment_wizard_ecobee_success_0", R.layout.fragment_wizard_ecobee_success);
      sKeys.put("layout/fragment_wizard_ecobee_welcome_0", R.layout.fragment_wizard_ecobee_welcome);
      sKeys.put("layout/fragment_wizard_step_0", R.layout.fragment_wizard_step);
      sKeys.put("layout/fragment_wizard_zwave_exclusion_0", R.layout.fragment_wizard_zwave_exclusion);
      sKeys.put("layout/group_device_item_0", R.layout.group_device_item);
      sKeys.put("layout/group_header_item_0", R.layout.group_header_item);
      sKeys.put("layout/hvac_control_cardview_failed_0", R.layout.hvac_control_cardview_failed);
      sKeys.put("layout/hvac_control_disabled_by_dr_event_0", R.layout.hvac_control_disabled_by_dr_event);
      sKeys.put("layout/hvac_control_disabled_by_subscription_0", R.layout.hvac_control_disabled_by_subscription);
      sKeys.put("layout/in_app_notification_0", R.layout.in_app_notification);
      sKeys.put("layout/indeterminate_progress_snackbar_view_0", R.layout.indeterminate_progress_snackbar_view);
      sKeys.put("layout/issue_snackbar_view_0", R.layout.issue_snackbar_view);
      sKeys.put("layout/item_available_project_0", R.layout.item_available_project);
      // Last key of block 2; its layout value maps to id 150.
      sKeys.put("layout/item_faq_article_0", R.layout.item_faq_article);
      sKeys.put("layout/item_list_appliance_0", R.layout.item_list_appliance);
      sKeys.put("layout/item_list_hvac_system_type_0", R.layout.item_list_hvac_system_type);
      sKeys.put("layout/item_list_included_appliance_0", R.layout.item_list_included_appliance);
      sKeys.put("layout/item_list_learn_more_option_0", R.layout.item_list_learn_more_option);
      // The subsciption spelling matches the layout name and the switch tag, which the lookup
      // needs.
      sKeys.put("layout/item_list_subsciption_header_0", R.layout.item_list_subsciption_header);
      sKeys.put("layout/item_list_temp_units_0", R.layout.item_list_temp_units);
      sKeys.put("layout/layers_selection_0", R.layout.layers_selection);
      sKeys.put("layout/login_credential_view_0", R.layout.login_credential_view);
      sKeys.put("layout/login_maintenance_view_0", R.layout.login_maintenance_view);
      sKeys.put("layout/navdrawer_item_0", R.layout.navdrawer_item);
      sKeys.put("layout/preference_category_theme_0", R.layout.preference_category_theme);
      sKeys.put("layout/preference_theme_0", R.layout.preference_theme);
      sKeys.put("layout/projectcards_list_fragment_0", R.layout.projectcards_list_fragment);
      sKeys.put("layout/projectcards_single_card_row_0", R.layout.projectcards_single_card_row);
      sKeys.put("layout/projectcards_step_highlight_item_0", R.layout.projectcards_step_highlight_item);
      sKeys.put("layout/projectcards_step_item_0", R.layout.projectcards_step_item);
      sKeys.put("layout/projectcards_steps_fragment_0", R.layout.projectcards_steps_fragment);
      sKeys.put("layout/projectcards_steps_header_0", R.layout.projectcards_steps_header);
      sKeys.put("layout/projectcards_tool_layout_0", R.layout.projectcards_tool_layout);
      sKeys.put("layout/rule_device_list_item_0", R.layout.rule_device_list_item);
      sKeys.put("layout/rule_item_0", R.layout.rule_item);
      sKeys.put("layout/rule_time_condition_header_0", R.layout.rule_time_condition_header);
      sKeys.put("layout/select_action_condition_item_0", R.layout.select_action_condition_item);
      sKeys.put("layout/settings_adapter_header_0", R.layout.settings_adapter_header);
      sKeys.put("layout/settings_item_0", R.layout.settings_item);
      sKeys.put("layout/smart_action_item_0", R.layout.smart_action_item);
      sKeys.put("layout/snackbar_view_0", R.layout.snackbar_view);
      sKeys.put("layout/state_province_selector_0", R.layout.state_province_selector);
      sKeys.put("layout/subscription_badge_0", R.layout.subscription_badge);
      sKeys.put("layout/subscription_downgrade_rationale_item_0", R.layout.subscription_downgrade_rationale_item);
      sKeys.put("layout/subscription_option_diff_footer_0", R.layout.subscription_option_diff_footer);
      sKeys.put("layout/subscription_option_footer_learn_more_0", R.layout.subscription_option_footer_learn_more);
      sKeys.put("layout/tab_view_0", R.layout.tab_view);
      sKeys.put("layout/wifi_network_item_0", R.layout.wifi_network_item);
      // The 185th and last key; its layout value maps to id 185, the final case of
      // internalGetViewDataBinding3.
      sKeys.put("layout/zwave_advanced_config_dialog_0", R.layout.zwave_advanced_config_dialog);
    }
  }
}
