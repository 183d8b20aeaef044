/*
 * Lists feature identifiers as a plain enum with no fields or methods, so each constant is known
 * only by its name and its declaration order. valueOf matches names exactly, and reordering the
 * constants changes their ordinal values.
 */
package com.dordavio.blueprint.apiclient.models.access

enum class Feature {
	HasEngagement,
	HasTipsAndProject,
	DeviceAdd,
	AddLights,
	AddPlugs,
	AddWaterSensors,
	AddSmokeAlarm,
	AddMotionSensors,
	AddOpenCloseSensors,
	AddAlexa,
	AddThermostats,
	AddEcobeeThermostats,
	AddSinopeThermostats,
	AutoMate,
	RequestThermostat,
	RulesEngine,
	DynamicPolling,
	AddDoorLocks,
	AddGenericZWaveDevices,
	AddGenericZigbeeDevices,
	NotificationPreferences,
	BillPay,
	AddClamps,
	AddLoadControllers,
	OutageMap,
	AlternativeEnergySources,
	Marketplace,
	InAppChat,
	EbTermsAndConditions,
	CoachingFeed,
	MonthlyBreakdown,
	DisableEbRequests,
	MonthlyUsageComparison,
	IncludeOtherDevicesInDr,
	RealTime,
	OccupancyDetection,
	HomeProfile,
	CustomerReferrals,
	NewChallenges,
	MIGreenPower
}
