/*
 * Maps Z-Wave manufacturer ids, all written as hex values from 0x0000 to 0xFFFF, to constants that
 * carry a display name, and byId turns a received id back into its constant. Lookup is a linear
 * scan in declaration order, so that order decides which constant wins when an id repeats. An id
 * with no constant gives null rather than UNDEFINED.
 */
package com.dordavio.blueprint.mqttdevices.device.abstraction.zwave;

/**
 * Represents some of the manufacturers of zwave devices.
 */
public enum Manufacturer {
    /**
     * Its id is 0xFFFF, not 0, and 0x0000 belongs to another constant further down. byId(0xFFFF)
     * returns this constant, but byId never falls back to it, so an unlisted id such as 0x1234
     * yields null, not UNDEFINED.
     */
    UNDEFINED(0xFFFF, "Undefined"),
    /**
     * Constants are ordered by name, not by id, so an id's position in this list says nothing
     * about its size; new constants go anywhere before the semicolon that ends the list.
     */
    A1_COMPONENTS(0x0022, "A-1 Components"),
    TWO_B_ELECTRONICS(0x0028, "2B Electronics"),
    TWO_GIG_TECHNOLOGIES_INC(0x009B, "2gig Technologies Inc"),
    THREE_E_TECHNOLOGIES(0x002A, "3e Technologies"),
    ABILIA(0x0117, "Abilia"),
    ADVANCED_CONTROL_TECHNOLOGIES(0x0001, "ACT - Advanced Control Technologies"),
    AEON_LABS(0x0086, "AEON Labs"),
    AIRLINE_MECHANICAL_CO_LTD(0x0111, "Airline Mechanical Co., Ltd."),
    ALARMCOM(0x0094, "Alarm.com"),
    ASIA_HEADING(0x0029, "Asia Heading"),
    ASSA_ABLOY(0x0129, "Assa Abloy"),
    ATECH(0x002B, "Atech"),
    AUGUST(0x033F, "August"),
    BALBOA_INSTRUMENTS(0x0018, "Balboa Instruments"),
    BENEXT(0x008A, "BeNext"),
    BESAFER(0x002C, "BeSafer"),
    BFT_SPA(0x014B, "BFT S.p.A"),
    BOCA_DEVICES(0x0023, "Boca Devices"),
    BROADBAND_ENERGY_NETWORKS_INC(0x002D, "Broadband Energy Networks Inc."),
    BULOGICS(0x0026, "BuLogics"),
    CAMEO_COMMUNICATIONS_INC(0x009C, "Cameo Communications Inc."),
    CARRIE(0x002E, "Carrier"),
    CASAWORKS(0x000B, "CasaWorks"),
    CHECKIT_SOLUTIONS_INC(0x014E, "Check-It Solutions Inc."),
    CHROMAGIC_TECHNOLOGIES_CORPORATION(0x0116, "Chromagic Technologies Corporation"),
    COLOR_KINETICS_INCORPORATED(0x002F, "Color Kinetics Incorporated"),
    COMPUTIME(0x0140, "Computime"),
    CONNECTED_OBJECT(0x011B, "Connected Object"),
    CONTROLTHINK_LC(0x0019, "ControlThink LC"),
    CONVERGEX_LTD(0x000F, "ConvergeX Ltd."),
    COOPER_LIGHTING(0x0079, "Cooper Lighting"),
    COOPER_WIRING_DEVICES(0x001A, "Cooper Wiring Devices"),
    /**
     * Shares 0x012D with a constant declared later. Since byId returns the first match,
     * byId(0x012D) always yields this constant, and the later one can be reached only by referring
     * to it directly, through valueOf, or through values().
     */
    CORNUCOPIA_CORP(0x012D, "Cornucopia Corp"),
    COVENTIVE_TECHNOLOGIES_INC(0x009D, "Coventive Technologies Inc."),
    CYBERHOUSE(0x0014, "Cyberhouse"),
    CYBERTAN_TECHNOLOGY_INC(0x0067, "CyberTAN Technology, Inc."),
    CYTECH_TECHNOLOGY_PRE_LTD(0x0030, "Cytech Technology Pre Ltd."),
    DANFOSS(0x0002, "Danfoss"),
    DEFACONTROLS_BV(0x013F, "Defacontrols BV"),
    DESTINY_NETWORKS(0x0031, "Destiny Networks"),
    DIEHL_AKO(0x0103, "Diehl AKO"),
    DIGITAL_5_INC(0x0032, "Digital 5, Inc."),
    DRAGON_TECH_INDUSTRIAL_LTD(0x0184, "Dragon Tech Industrial, Ltd."),
    DYNAQUIP_CONTROLS(0x0132, "DynaQuip Controls"),
    ECOLINK(0x014A, "Ecolink"),
    EKA_SYSTEMS(0x0087, "Eka Systems"),
    ELECTRONIC_SOLUTIONS(0x0033, "Electronic Solutions"),
    ELGEV_ELECTRONICS_LTD(0x0034, "El-Gev Electronics LTD"),
    ELK_PRODUCTS_INC(0x001B, "ELK Products, Inc."),
    EMBEDIT_AS(0x0035, "Embedit A/S"),
    ENBLINK_CO_LTD(0x014D, "Enblink Co. Ltd"),
    EUROTRONICS(0x0148, "Eurotronics"),
    EVERSPRING(0x0060, "Everspring"),
    EVOLVE(0x0113, "Evolve"),
    EXCEPTIONAL_INNOVATIONS(0x0036, "Exceptional Innovations"),
    EXHAUSTO(0x0004, "Exhausto"),
    EXIGENT_SENSORS(0x009F, "Exigent Sensors"),
    EXPRESS_CONTROLS(0x001E, "Express Controls (former Ryherd Ventures)"),
    FAKRO(0x0085, "Fakro"),
    FIBARGROUP(0x010F, "Fibargroup"),
    FOARD_SYSTEMS(0x0037, "Foard Systems"),
    FOLLOWGOOD_TECHNOLOGY_COMPANY_LTD(0x0137, "FollowGood Technology Company Ltd."),
    FORTREZZ_LLC(0x0084, "FortrezZ LLC"),
    FOXCONN(0x011D, "Foxconn"),
    FROSTDALE(0x0110, "Frostdale"),
    GOOD_WAY_TECHNOLOGY_CO_LTD(0x0068, "Good Way Technology Co., Ltd"),
    GREENWAVE_REALITY_INC(0x0099, "GreenWave Reality Inc."),
    HITECH_AUTOMATION(0x0017, "HiTech Automation"),
    HOLTEC_ELECTRONICS_BV(0x013E, "Holtec Electronics BV"),
    HOME_AUTOMATED_INC(0x005B, "Home Automated Inc."),
    HOME_AUTOMATED_LIVING(0x000D, "Home Automated Living"),
    HOME_AUTOMATION_EUROPE(0x009A, "Home Automation Europe"),
    HOME_DIRECTOR(0x0038, "Home Director"),
    HOMEMANAGEABLES_INC(0x0070, "Homemanageables, Inc."),
    HOMEPRO(0x0050, "Homepro"),
    HOMESCENARIO(0x0162, "HomeScenario"),
    HOMESEER_TECHNOLOGIES(0x000C, "HomeSeer Technologies"),
    HONEYWELL(0x0039, "Honeywell"),
    HORSTMANN_CONTROLS_LIMITED(0x0059, "Horstmann Controls Limited"),
    ICOM_TECHNOLOGY_BV(0x0011, "iCOM Technology b.v."),
    INGERSOLL_RAND_SCHLAGE(0x006C, "Ingersoll Rand (Schlage)"),
    INGERSOLL_RAND_ECOLINK(0x011F, "Ingersoll Rand (Former Ecolink)"),
    INLON_SRL(0x003A, "Inlon Srl"),
    INNOBAND_TECHNOLOGIES_INC(0x0141, "Innoband Technologies, Inc"),
    INNOVUS(0x0077, "INNOVUS"),
    INTEL(0x0006, "Intel"),
    INTELLICON(0x001C, "IntelliCon"),
    INTERMATIC(0x0005, "Intermatic"),
    INTERNET_DOM(0x0013, "Internet Dom"),
    IR_SEC_SAFETY(0x003B, "IR Sec. & Safety"),
    IWATSU(0x0123, "IWATSU"),
    JASCO_PRODUCTS(0x0063, "Jasco Products"),
    KAMSTRUP_AS(0x0091, "Kamstrup A/S"),
    KI(0x0239, "Ki"),
    KWIKSET(0x0090, "Kwikset"),
    LAGOTEK_CORPORATION(0x0051, "Lagotek Corporation"),
    LEVITON(0x001D, "Leviton"),
    LIFESTYLE_NETWORKS(0x003C, "Lifestyle Networks"),
    LINEAR_CORP(0x014F, "Linear Corp"),
    LIVING_STYLE_ENTERPRISES_LTD(0x013A, "Living Style Enterprises, Ltd."),
    LOGITECH(0x007F, "Logitech"),
    LOUDWATER_TECHNOLOGIES_LLC(0x0025, "Loudwater Technologies, LLC"),
    LS_CONTROL(0x0071, "LS Control"),
    MARMITEK_BV(0x003D, "Marmitek BV"),
    MARTEC_ACCESS_PRODUCTS(0x003E, "Martec Access Products"),
    MB_TURN_KEY_DESIGN(0x008F, "MB Turn Key Design"),
    MERTEN(0x007A, "Merten"),
    MITSUMI(0x0112, "MITSUMI"),
    MONSTER_CABLE(0x007E, "Monster Cable"),
    MOTOROLA(0x003F, "Motorola"),
    MTC_MAINTRONIC_GERMANY(0x0083, "MTC Maintronic Germany"),
    NAPCO_SECURITY_TECHNOLOGIES_INC(0x0121, "Napco Security Technologies, Inc."),
    NORTHQ(0x0096, "NorthQ"),
    NOVAR_ELECTRICAL_DEVICES_AND_SYSTEMS_EDS(0x0040, "Novar Electrical Devices and Systems (EDS)"),
    OMNIMA_LIMITED(0x0119, "Omnima Limited"),
    ONSITE_PRO(0x014C, "OnSite Pro"),
    OPENPEAK_INC(0x0041, "OpenPeak Inc."),
    PHILIO_TECHNOLOGY_CORP(0x013C, "Philio Technology Corp"),
    POLYCONTROL(0x010E, "Poly-control"),
    DORDAVIO(0x028C, "Dordavio"),
    POWERLYNX(0x0016, "PowerLynx"),
    PRAGMATIC_CONSULTING_INC(0x0042, "Pragmatic Consulting Inc."),
    PULSE_TECHNOLOGIES_ASPALIS(0x005D, "Pulse Technologies (Aspalis)"),
    QEES(0x0095, "Qees"),
    QUBY(0x0130, "Quby"),
    RADIO_THERMOSTAT_COMPANY_OF_AMERICA_RTC(0x0098, "Radio Thermostat Company of America (RTC)"),
    RARITAN(0x008E, "Raritan"),
    REITZGROUPDE(0x0064, "Reitz-Group.de"),
    /**
     * At 0x5254 this is the largest id below UNDEFINED; byId compares whole ints, so only that
     * exact value matches.
     */
    REMOTEC_TECHNOLOGY_LTD(0x5254, "Remotec Technology Ltd"),
    RESIDENTIAL_CONTROL_SYSTEMS_INC_RCS(0x0010, "Residential Control Systems, Inc. (RCS)"),
    RIMPORT_LTD(0x0147, "R-import Ltd."),
    RS_SCENE_AUTOMATION(0x0065, "RS Scene Automation"),
    SAECO(0x0139, "Saeco"),
    SAN_SHIH_ELECTRICAL_ENTERPRISE_CO_LTD(0x0093, "San Shih Electrical Enterprise Co., Ltd."),
    SANAV(0x012C, "SANAV"),
    SCIENTIA_TECHNOLOGIES_INC(0x001F, "Scientia Technologies, Inc."),
    SECURE_WIRELESS(0x011E, "Secure Wireless"),
    SELUXIT(0x0069, "Seluxit"),
    SENMATIC_AS(0x0043, "Senmatic A/S"),
    SEQUOIA_TECHNOLOGY_LTD(0x0044, "Sequoia Technology LTD"),
    /**
     * Holds id 0x0000, so byId(0) returns this constant; an id left at the int default of 0
     * therefore resolves here, not to UNDEFINED or null.
     */
    SIGMA_DESIGNS(0x0000, "Sigma Designs"),
    SINE_WIRELESS(0x0045, "Sine Wireless"),
    SMART_PRODUCTS_INC(0x0046, "Smart Products, Inc."),
    SMK_MANUFACTURING_INC(0x0102, "SMK Manufacturing Inc."),
    SOMFY(0x0047, "Somfy"),
    SYLVANIA(0x0009, "Sylvania"),
    SYSTECH_CORPORATION(0x0136, "Systech Corporation"),
    TEAM_PRECISION_PCL(0x0089, "Team Precision PCL"),
    TECHNIKU(0x000A, "Techniku"),
    TELL_IT_ONLINE(0x0012, "Tell It Online"),
    TELSEY(0x0048, "Telsey"),
    THERE_CORPORATION(0x010C, "There Corporation"),
    TKB_HOME(0x0118, "TKB Home"),
    TKH_GROUP_EMINENT(0x011C, "TKH Group / Eminent"),
    TRANE_CORPORATION(0x008B, "Trane Corporation"),
    TRICKLESTAR(0x0066, "TrickleStar"),
    TRICKLESTAR_LTD_EMPOWER_CONTROLS_LTD(0x006B, "Tricklestar Ltd. (former Empower Controls Ltd.)"),
    TRIDIUM(0x0055, "Tridium"),
    TWISTHINK(0x0049, "Twisthink"),
    UNIVERSAL_ELECTRONICS_INC(0x0020, "Universal Electronics Inc."),
    VDA(0x010A, "VDA"),
    VERO_DUCO(0x0080, "Vero Duco"),
    VIEWSONIC_CORPORATION(0x005E, "ViewSonic Corporation"),
    VIMAR_CRS(0x0007, "Vimar CRS"),
    VISION_SECURITY(0x0109, "Vision Security"),
    VISUALIZE(0x004A, "Visualize"),
    WATT_STOPPER(0x004B, "Watt Stopper"),
    WAYNE_DALTON(0x0008, "Wayne Dalton"),
    WENZHOU_MTLC_ELECTRIC_APPLIANCES_COLTD(0x011A, "Wenzhou MTLC Electric Appliances Co.,Ltd."),
    WIDOM(0x0149, "wiDom"),
    /**
     * Its id matches an earlier constant, so byId never returns this one; code that needs it must
     * name it directly.
     */
    WILSHINE_HOLDING_CO_LTD(0x012D, "Wilshine Holding Co., Ltd"),
    WINTOP(0x0097, "Wintop"),
    WOODWARD_LABS(0x004C, "Woodward Labs"),
    WRAP(0x0003, "Wrap"),
    WUHAN_NWD_TECHNOLOGY_CO_LTD(0x012E, "Wuhan NWD Technology Co., Ltd."),
    XANBOO(0x004D, "Xanboo"),
    ZDATA_LLC(0x004E, "Zdata, LLC."),
    ZIPATO(0x0131, "Zipato"),
    ZONOFF(0x0120, "Zonoff"),
    ZOOZ(0x027A, "Zooz"),
    ZWAVE_TECHNOLOGIA(0x004F, "Z-Wave Technologia"),
    ZWAVEME(0x0115, "Z-Wave.Me"),
    ZYKRONIX(0x0021, "Zykronix"),
    /**
     * The semicolon on the next line ends the constant list; new constants go above it, each
     * separated from the next by a comma.
     */
    ZYXEL(0x0135, "ZyXEL")
    ;

    /**
     * Set only by the constructor; nothing in this enum changes it after the constants are
     * created.
     */
    private int id;
    /**
     * Display text with spaces and punctuation, distinct from the inherited name(), which returns
     * the constant identifier; for the 0x0086 constant, name() gives its upper-case identifier
     * while getName() gives the mixed-case text.
     */
    private String name;

    /**
     * Runs once per constant when the enum class initializes, storing the id and display text that
     * constant passes in.
     */
    private Manufacturer(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Walks values() in declaration order and returns the first constant whose id equals the
     * argument. values() hands back a fresh array each call and the scan checks up to 185
     * constants, so each lookup pays that cost again. Callers must handle null: byId(0x0086)
     * returns a constant, byId(0x1234) returns null.
     */
    public static Manufacturer byId(int id) {
        for (Manufacturer m : values()) {
            // Plain int comparison: a negative id or one above 0xFFFF never matches, since every
            // id here lies between 0x0000 and 0xFFFF.
            if (m.getId() == id) {
                return m;
            }
        }
        // Reached only when no constant has the id; 0xFFFF never gets here because UNDEFINED
        // matches first.
        return null;
    }
}
