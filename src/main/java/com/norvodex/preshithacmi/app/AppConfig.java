/*
 * Holds process-wide settings and shared state as static fields: a base address read once from the
 * web.url system property, endpoint strings built from it, mutable session values and cached
 * models, and nested groups of labels and request codes. Endpoints ending in "=" take a value
 * appended by the caller, while those with %s placeholders are filled with String.format, with
 * arguments supplied in placeholder order.
 */
package com.norvodex.preshithacmi.app;

import com.norvodex.preshithacmi.activity.HomeEventModel;
import com.norvodex.preshithacmi.activity.HomeModel;
import com.norvodex.preshithacmi.activity.NewsModel;

public class AppConfig {
    /**
     * Fixed key strings: whoever stores a value and whoever reads it back must use the same
     * constant.
     */
    public static final String EXTRA_STRING = "extra_string";
    public static final String EXTRA_OBJECT = "extra_object";
    public static final String EXTRA_PROFILE = "extra_profile";
    public static final String EXTRA_OWN_PROFILE = "extra_own_profile";
    /**
     * Mutable static values stay null, 0 or false until some code assigns them, and every reader
     * in the process sees the same single copy.
     */
    public static String parish_id;
    /**
     * Read once at class load: the web.url system property is used when set, otherwise the
     * built-in default. Reassigning WEB_URL later does not change the final endpoints below,
     * because their text is fixed when the class initializes.
     */
    public static String WEB_URL = System.getProperty("web.url", "https://parish-portal.example");
    public static String WEB_CALENDAR_LINK = "";
    public static String UserName;
    public static String myID;
    public static int BISHOP_STATUS = 0;
    public static boolean needMenuRefresh = false;
    /**
     * Cached models shared across the process; AppController.getSignature dereferences homeModel,
     * so it must be assigned before that call.
     */
    public static HomeModel homeModel;
    public static HomeEventModel homeEventModel;
    public static NewsModel newsModel;
    public static String QUIZ_INSTRUCTION;
    /**
     * Ends with "=", so the caller appends the sub_cat_id value directly, e.g. FAMILY_URL + "12".
     */
    public static final String FAMILY_URL = WEB_URL + "/mapps/json.php?action=FFamilyGroupsMember&sub_cat_id=";
    /**
     * Format template: String.format(APPOINTMENT_CATEGORY, "7") gives
     * ...AppointmentCategory&diocese_id=7.
     */
    public static final String APPOINTMENT_CATEGORY = WEB_URL + "/mapps/json.php?action=AppointmentCategory&diocese_id=%s";
    public static final String LOGIN_BANNER = WEB_URL + "/mapps/json.php?type=LoginBanner&device_id=";
    public static final String LOGIN = WEB_URL + "/mapps/json.php?type=login&username=";
    public static final String SUBMIT_POLL = WEB_URL + "/mapps/json.php?type=SubmitOpinionPoll";
    public static final String START_QUIZ = WEB_URL + "/mapps/json.php?action=SubmitQuiz";
    public static final String SUBMIT_QUIZ = WEB_URL + "/mapps/json.php?action=UpdateQuiz";
    /**
     * Three placeholders filled in order username, password, diocese_id; passing fewer arguments
     * makes String.format throw MissingFormatArgumentException.
     */
    public static final String QUIZ = WEB_URL + "/mapps/json.php?action=Quiz&username=%s&password=%s&diocese_id=%s";
    public static final String WINNERS_FORANE = WEB_URL + "/mapps/json.php?action=QuizWinnerForane";
    public static final String SUBMIT_SEAT_DETAILS = WEB_URL + "/mapps/json.php?action=BookSeatingParking";
    /**
     * This, MANAGE_ANNOUNCEMENTS_URL and MANAGE_TIMINGS_URL hold identical text, so they cannot be
     * told apart by value.
     */
    public static final String ADD_MODIFY_CALENDAR_ENTRY_URL =  WEB_URL + "/apps/find-login.php?user_name=";
    public static final String ADD_CALENDAR_ENTRY_URL =  WEB_URL + "/mapps/json.php?action=AddPersonalCalendar";
    public static final String EDIT_CALENDAR_ENTRY_URL =  WEB_URL + "/mapps/json.php?action=EditPersonalCalendar";
    public static final String FETCH_CALENDAR_ENTRY_URL =  WEB_URL + "/mapps/json.php?action=ViewPersonalCalendar&cal_id=";
    public static final String DELETE_CALENDAR_ENTRY_URL =  WEB_URL + "/mapps/json.php?action=DeletePersonalCalendar&cal_id=";

    public static final String GROUP_MEMBERS_LIST_URL =  WEB_URL + "/mapps/json.php?action=GroupsMemberListPriest&sub_cat_id=";
    public static final String EVENT_REGISTRATION_SUBMIT_URL =  WEB_URL + "/mapps/json.php?action=EventRegistrationSubmitPriest";
    public static final String FAMILY_CIRCULAR_URL =  WEB_URL + "/mapps/json.php?action=FFamilyGroupsCircular&sub_cat_id=";
	public static final String NOTIFICATION_CIRCULAR_URL =  WEB_URL + "/mapps/json.php?action=AlertDocument&alert_id=";
    public static final String FAMILY_DIRECTORY_URL =  WEB_URL + "/mapps/json.php?action=FamilyDirectory&username=%s&parish_id=%s";
    public static final String PRIEST_LIST =  WEB_URL + "/mapps/json.php?action=PriestList&username=%s&diocese_id=%s";
    public static final String DEPARTED =  WEB_URL + "/mapps/json.php?action=Departed&username=%s&diocese_id=%s";
    public static final String DIOCESE_INSTITUTIONS =  WEB_URL + "/mapps/json.php?action=DiocesanInstitutions&username=%s&diocese_id=%s";
    public static final String SEMINARIANS_LIST =  WEB_URL + "/mapps/json.php?action=SeminariansList&username=%s&diocese_id=%s";
    public static final String PARISH_LIST =  WEB_URL + "/mapps/json.php?action=ParishList&username=%s&diocese_id=%s";
    public static final String PARISH_ADD_CALENDAR_ENTRY_URL =  WEB_URL + "/mapps/json.php?action=AddParishCalendar";
    public static final String PARISH_EDIT_CALENDAR_ENTRY_URL =  WEB_URL + "/mapps/json.php?action=EditParishCalendar";
    public static final String PARISH_FETCH_CALENDAR_ENTRY_URL =  WEB_URL + "/mapps/json.php?action=ViewParishCalendar&cal_id=";
    public static final String PARISH_DELETE_CALENDAR_ENTRY_URL =  WEB_URL + "/mapps/json.php?action=DeleteParishCalendar&cal_id=";
    public static final String MANAGE_ANNOUNCEMENTS_URL =  WEB_URL + "/apps/find-login.php?user_name=";
    public static final String MANAGE_TIMINGS_URL =  WEB_URL + "/apps/find-login.php?user_name=";
    public static final String PASSWORD_RECOVERY_URL =  WEB_URL + "/mapps/json.php?action=RecoverPassword";
    public static final String URL_PROFILE = WEB_URL + "/mapps/json.php?action=UserProfileView&username=%s&password=%s";
    public static final String CHANGE_PASSWORD_URL = WEB_URL + "/mapps/json.php?action=ChangePassword&username=%s&password=%s";
    public static final String UPDATE_PROFILE_URL = WEB_URL + "/mapps/json.php?action=UserProfileSubmit&username=%s&password=%s";
    public static final String REMOVE_PHOTO_URL = WEB_URL + "/mapps/json.php?action=UserPhotoDelete&username=%s&password=%s";
    public static final String CONTACT_URL = WEB_URL + "/mapps/json.php?action=Contact&username=%s&password=%s";
    /**
     * Six placeholders, filled as username, password, lang, section, class, date; the call must
     * pass all six in exactly that order.
     */
    public static final String TEACHER_ROLL_LIST = WEB_URL + "/mapps/json.php?action=RollLists&username=%s&password=%s&lang=%s&section=%s&class=%s&date=%s";
    public static final String TEACHER_LESSION_LIST = WEB_URL + "/mapps/json.php?action=Lessons&username=%s&password=%s&lang=%s&class=%s";
    public static final String TEACHER_DOWNLOAD_LIST = WEB_URL + "/mapps/json.php?action=CatDownloads&username=%s&password=%s&lang=%s&class=%s";
    public static final String ATTENDANCE_SUBMIT_API = WEB_URL + "/mapps/json.php?action=RollListsSubmit&username=%s&password=%s";
	
	public static final String TODO_URL = WEB_URL + "/mapps/json.php?action=TodoList&username=";
    /**
     * Delete variants reuse the list action with action_type=remove and take the record id
     * appended at the end.
     */
    public static final String TODO_DELETE_URL = WEB_URL + "/mapps/json.php?action=TodoList&action_type=remove&id=";
    public static final String DAYBOOK_URL = WEB_URL + "/mapps/json.php?action=DayBook&username=";
    public static final String DAYBOOK_DELETE_URL = WEB_URL + "/mapps/json.php?action=DayBook&action_type=remove&id=";
    public static final String MASS_DATA = WEB_URL + "/mapps/json.php?action=HolyMass";
    /**
     * Two placeholders: htype_id first, then date.
     */
    public static final String MASS_DETAILS = WEB_URL + "/mapps/json.php?action=HolyMassDetails&htype_id=%s&date=%s";




	/**
	 * Not final, but HOST_URL and the three strings below are each computed once at class load, so
	 * assigning HOST_URL afterwards leaves URL_LOGIN and the family event strings unchanged.
	 * HOST_URL fixes version=22 and leaves the type value open for the suffix.
	 */
	public static String  HOST_URL = WEB_URL + "/mapps/json.php?version=22&type=";
    public static String URL_LOGIN = HOST_URL + "login&";
    /**
     * Each ends with username=, so the caller appends the user name; FAMILY_WEVENT and
     * FAMILY_SEVENT differ only in the type value.
     */
    public static String FAMILY_WEVENT = HOST_URL + "wevent&username=";
    public static String FAMILY_SEVENT = HOST_URL + "sevent&username=";
  /**
   * Inner classes may still hold compile-time constants, which are read as AppConfig.Label.NAME
   * without any instance.
   */
  public class Label {
        public static final String ADD_CALENDAR_ENTRY = "Add Modify Calendar Entry";
    }

   /**
    * Codes are all distinct, so a result handler can match on the code alone; declaration order
    * carries no meaning.
    */
   public class RequestCode{
        public static final int ADD_CALENDAR_ENTRY = 100;
        public static final int PICK_IMAGE_REQUEST = 101;
        public static final int EDIT_PROFILE = 102;
        public static final int UPDATE_EVENT_MEMBER = 103;
        public static final int ADD_CONGRATS = 106;
        public static final int EDIT_CONGRATS = 107;
        public static final int DAYBOOK_MODIFY = 109;
        public static final int TODO_MODIFY = 108;
        public static final int GIVE_POLL = 105;
    }

}
