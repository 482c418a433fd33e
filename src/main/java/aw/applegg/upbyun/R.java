package aw.applegg.upbyun;

/** Auto-generated: DO NOT EDIT. */
public final class R {

    public static final class attr {
    }

    public static final class drawable {

        public static final int blue_gradient = 0x7f020000;
        /**
         * Icon used for the app
         */
        public static final int icon = 0x7f020001;
       
        public static final int info = 0x7f020002;
        /**
         * Drawable shown in app settings button 
         */
        public static final int rounded_bg = 0x7f020003;
       
        public static final int settings = 0x7f020004;
        
        public static final int tasks = 0x7f020005;
    }

    public static final class id {
        /**
         * ID for the list of all tasks
         */
        public static final int all_tasks = 0x7f05001f;
        /**
         * ID for battery layout's build and battery technology
         */
        public static final int battery_and_build = 0x7f050001;
        /**
         * ID for battery layout's title
         */
        public static final int battery_title = 0x7f050000;
        /**
         * ID for Battery Layout's button panel
         */
        public static final int button_panel = 0x7f050009;
        /**
         * ID for Battery Layout's content area
         */
        public static final int content_scroll = 0x7f05000d;
        /**
         * ID for Settings Layout's general settings 
         */
        public static final int general_settings = 0x7f050019;
        /**
         * ID for the battery layout's health
         */
        public static final int health = 0x7f050002;
        /**
         * ID for the info button in battery activity
         */
        public static final int info = 0x7f05000a;
        /**
         * ID for battery layout's charge level
         */
        public static final int level = 0x7f050005;
        /**
         * ID for battery layout's plug status; either plugged or unplugged
         */
        public static final int plugged = 0x7f050003;
        /**
         * ID for lock settings
         */
        public static final int lock_settings = 0x7f05000f;
        /**
         * ID for settings layout's title
         */
        public static final int settings_title = 0x7f05000e;
        /**
         * ID for Settings layout's on device lock (screen off) settings
         */
        public static final int on_device_lock = 0x7f050010;
        /**
         * ID for the preference disable bluetooth on device lock
         */
        public static final int pref_lock_disable_bluetooth = 0x7f050012;
        /**
         * ID for the preference disable wifi on device lock
         */
        public static final int pref_lock_disable_wifi = 0x7f050011;
        /**
         * ID for Settings Layout's low battery settings
         */
        public static final int low_battery_settings = 0x7f050013;
        /**
         * ID for the preference disable WiFi on low battery
         */
        public static final int pref_low_battery_disable_wifi = 0x7f050015;
        /**
         * ID for the preference disable Bluetooth on low battery
         */
        public static final int pref_low_battery_disable_bluetooth = 0x7f050016;
        /**
         * ID for the preference disable sounds (ringer off) on low battery
         */
        public static final int pref_low_battery_disable_sounds = 0x7f050017;
        /**
         * ID for the preference vibrate to silent on low battery
         */
        public static final int pref_low_battery_disable_vibration = 0x7f050018;
        /**
         * ID for Settings layout's on low battery settings
         */
        public static final int on_low_battery = 0x7f050014;
        /**
         * ID for the preference to start the service on boot
         */
        public static final int pref_start_on_boot = 0x7f05001a;
        /**
         * ID for the preference to show the ongoing notification
         */
        public static final int pref_show_notification = 0x7f05001b;
        /**
         * ID for the settings panel in the option menu
         */
        public static final int settings = 0x7f05000b;
        /**
         * ID for the recent tasks
         */
        public static final int recent_tasks = 0x7f05001e;
        /**
         * ID for the Tasks settings
         */
        public static final int tasks_settings = 0x7f05001d;
        /**
         * ID for tasks layout's title
         */
        public static final int tasks_title = 0x7f05001c;
        /**
         * ID for the Kill tasks buttons
         */
        public static final int kill_tasks = 0x7f050020;
        /**
         * ID for the battery layout's battery status - unknown charging discharging full not_charging
         */
        public static final int status = 0x7f050004;
        /**
         * ID for battery layout's temperature
         */
        public static final int temperature = 0x7f050007;
        /**
         * ID for the tasks panel in the option menu
         */
        public static final int tasks = 0x7f05000c;
        /**
         * ID for battery layout's voltage
         */
        public static final int voltage = 0x7f050008;
        /**
         * ID for battery layout's battery presence
         */ 
        public static final int present = 0x7f050006;
    }

    public static final class layout {
        /**
         * Battery Info Activity Layout
         */
        public static final int battery_info = 0x7f030000;
        /**
         * License Agreement Dialog
         */
        public static final int license = 0x7f030001;
        /**
         * Main layout
         */
        public static final int main = 0x7f030002;
        /**
         * Settings Layout
         */
        public static final int settings = 0x7f030003;
        /**
         * Tasks layout
         */
        public static final int tasks = 0x7f030004;
    }

    public static final class string {
        /**
         * Button to agree to the license
         */
        public static final int agree = 0x7f04000b;
        /**
         * Name of the application
         */
        public static final int app_name = 0x7f040000;
        /**
         * String displayed in battery layout's title
         */
        public static final int battery = 0x7f040001;
        /**
         * Preference title for disabling bluetooth in settings
         */
        public static final int disable_bluetooth = 0x7f040014;
        /**
         * Preference title for disabling sounds (ringer silence) in settings
         */
        public static final int disable_sounds = 0x7f040015;
        /**
         * Preference title for vibrate to silent in settings
         */
        public static final int disable_vibration = 0x7f040016;
        /**
         * Preference title for disabling Wifi in settings menu
         */
        public static final int disable_wifi = 0x7f040013;
        /**
         * Button to disagree with license
         */
        public static final int disagree = 0x7f04000c;
        /**
         * battery layout's string format for charge level/percentage
         */
        public static final int format_level = 0x7f040003;
        /**
         * Format for battery technology and build
         */
        public static final int format_tech_build = 0x7f040002;
        /**
         * battery layout's string format for battery temperature
         */
        public static final int format_temperature = 0x7f040004;
        /**
         * battery layout's string format for battery voltage
         */
        public static final int format_voltage = 0x7f040005;
        /**
         * Preference category title for general app settings
         */
        public static final int general = 0x7f040017;
        /**
         * String inserted in battery activity for battery health
         */
        public static final int health = 0x7f04001a;
        /**
         * Title for Dead battery
         */
        public static final int health_dead = 0x7f040021;
        /**
         * Title for Battery health good
         */
        public static final int health_good = 0x7f040022;
        /**
         * Title for Battery over voltage
         */
        public static final int health_over_voltage = 0x7f040024;
        /**
         * Title for Battery Health Overheating
         */
        public static final int health_overheat = 0x7f040023;
        /**
         * Title for Battery Health unknown
         */
        public static final int health_unknown = 0x7f040025;
        /**
         * Title for unspecified battery health
         */
        public static final int health_unspecified = 0x7f040026;
        /**
         * Title for Charge source AC
         */
        public static final int plugged_ac = 0x7f040027;
        /**
         * Title for Charge source USB
         */
        public static final int plugged_usb = 0x7f040028;
        /**
         * Title for plug type none
         */
        public static final int unplugged = 0x7f040029;
        /**
         * Title for battery status charging
         */
        public static final int status_charging = 0x7f04002a;
        /**
         * Title for Battery status Discharging
         */
        public static final int status_discharging = 0x7f04002b;
        /**
         * Title for Battery status Full
         */
        public static final int status_full = 0x7f04002c;
        /**
         * Title for not charging
         */
        public static final int status_not_charging = 0x7f04002d;
        /**
         * Title for unknown charging state
         */
        public static final int status_unknown = 0x7f04002e;
        /**
         * Key to get shared preference decide whether device lock (screen off) should disable wifi
         */
        public static final int key_lock_disable_wifi = 0x7f04002f;
        /**
         * Key to get shared preference decide whether device lock (screen off) should disable bluetooth
         */
        public static final int key_lock_disable_bt = 0x7f040030;
        /**
         * Key to get shared preference decide whether low battery should disable wifi
         */
        public static final int key_low_battery_disable_wifi = 0x7f040031;
        /**
         * Key to get shared preference decide whether low battery should disable bluetooth
         */
        public static final int key_low_battery_disable_bt = 0x7f040032;
        /**
         * Key to get shared preference to decide whether low battery should disable sounds (ringer off)
         */
        public static final int key_low_battery_disable_sounds = 0x7f040033;
        /**
         * Key to get shared preference to decide whether low battery should disable vibrations
         */
        public static final int key_low_battery_disable_vibrate = 0x7f040034;
        /**
         * Key to get shared preference to decide whether or not to start the service on boot
         */
        public static final int key_start_on_boot = 0x7f040035;
        /**
         * Key to get shared preference to decide whether or not to show the ongoing notification
         */
        public static final int key_show_notification = 0x7f040036;
        /**
         * Key to get shared preference to decide whether were running the app for the first time
         */
        public static final int key_first_run = 0x7f040037;
        /**
         * License agreement text
         */
        public static final int license_text = 0x7f04000d;
        /**
         * "License Agreement"
         */
        public static final int license_agreement = 0x7f04000a;
        /**
         * Preference category title for the battery low affected actions
         */
        public static final int on_low_battery = 0x7f040012;
        /**
         * preference category title for device lock affected actions
         */
        public static final int on_device_lock = 0x7f040011;
        /**
         * String to kill tasks
         */
        public static final int kill_tasks = 0x7f040008;
        /**
         * Button string to kill selected tasks
         */
        public static final int kill_selected_tasks = 0x7f040009;
        /**
         * String inserted in battery activity for charge level value/percentage
         */
        public static final int level = 0x7f04001b;
        /**
         * string for Menu item to open the app itself
         */
        public static final int open_app = 0x7f040006;
        /**
         * Preference Title for show ongoing notification
         */
        public static final int show_notification = 0x7f040019;
        /**
         * Preference Title for start on boot
         */
        public static final int start_on_boot = 0x7f040018;
        /**
         * Label for the settings panel and settings layout's label
         */
        public static final int settings = 0x7f04000f;
        /**
         * String inserted in battery activity for battery status (charging full unknown discharging not charging)
         */
        public static final int status = 0x7f04001c;
        /**
         * Title for menu item to show task info
         */
        public static final int info = 0x7f04000e;
        /**
         * Main Tab title for tasks tab
         */
        public static final int tasks = 0x7f040010;
        /**
         * Tasks layout's Menu item title for recent tasks
         */
        public static final int recent_tasks = 0x7f040007;
        /**
         * String inserted in battery activity for battery temperature
         */
        public static final int temperature = 0x7f04001f;
        /**
         * String inserted in battery activity for plug type
         */
        public static final int plugged = 0x7f04001d;
        /**
         * String inserted in battery activity for battery presence
         */
        public static final int present = 0x7f04001e;
        /**
         * String inserted in battery activity for battery voltage
         */
        public static final int voltage = 0x7f040020;
    }
}
