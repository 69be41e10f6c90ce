/*
 * Names image resource files in nested groups of string constants and loads them through two
 * static methods that share one eagerly created instance. Each method looks the file name up in
 * its own cache map and, on a miss, asks getResourceURL for the file's location, builds the Image
 * or ImageIcon and stores it, so later calls with the same name return the same object. The two
 * caches are separate, so requesting one name as both an image and an icon loads it twice.
 */
package com.telnorio.swing.image;

import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

public class ImageFactory {

    /**
     * Top-level names for files not placed in any group; pass them to getImage or getImageIcon
     * like the grouped ones.
     */
    public static final String SPLASH_IMAGE = "splash.png";

    public static final String LOGO_IMAGE = "t3_logo.png";

    public static final String LOGO1 = "t3_cube1.gif";

    public static final String LOGO2 = "t3_cube2.png";

    /**
     * File names are plain strings resolved relative to this package, so each file must sit beside
     * this class on the classpath; names ending in _24 or _48 are separate files from their
     * unsuffixed counterparts and need their own constant.
     */
    public static class Application {
        public static final String SERVER_RUN = "application_server_run.png";

        public static final String SERVER_RUN_24 = "application_server_run_24.png";

        public static final String SERVER_STOP = "application_server_stop.png";

        public static final String SERVER_STOP_24 = "application_server_stop_24.png";

        public static final String PREFERENCE = "application_preferences.png";

        public static final String VIEW_NEXT = "application_view_next.png";

        public static final String CLIPBOARD_NEXT = "application_clipboard_next.png";

        public static final String IMPORT = "application_import1.png";

        public static final String VIEW = "application_view.png";

        public static final String ZOOM_IN = "application_zoom_in.png";

        public static final String ZOOM_OUT = "application_zoom_out.png";

        public static final String SAVE = "application_save.png";

        public static final String SAVE_AS = "application_save_as.png";

        public static final String SAVE_AS_48 = "application_save_as_48.png";

        public static final String FIND_24 = "application_find_24.png";

        public static final String HELP = "application_help.png";

        public static final String REFRESH = "application_refresh.png";

        public static final String REFRESH_24 = "application_refresh_24.png";

        public static final String REPLACE = "application_replace.png";

        public static final String REPLACE_24 = "application_replace_24.png";
    }

    /**
     * Arrow names; only the two blue left and right arrows have _24 files, and there is no plain
     * blue left or right arrow and no suffixed green one.
     */
    public static class Arrow {
        public static final String DOWN_BLUE = "arrow_down_blue.png";

        public static final String DOWN_GREEN = "arrow_down_green.png";

        public static final String LEFT_GREEN = "arrow_left_green.png";

        public static final String RIGHT_GREEN = "arrow_right_green.png";

        public static final String UP_BLUE = "arrow_up_blue.png";

        public static final String UP_GREEN = "arrow_up_green.png";

        public static final String LEFT_BLUE_24 = "arrow_left_blue_24.png";

        public static final String RIGHT_BLUE_24 = "arrow_right_blue_24.png";
    }

    /**
     * Document names; DELETE is the only one that also has a _48 file.
     */
    public static class Document {
        public static final String DELETE = "document_delete.png";

        public static final String DELETE_48 = "document_delete_48.png";

        public static final String NEW = "document_new.png";

        public static final String NOTEBOOK = "document_notebook.png";

        public static final String EDIT = "document_edit.png";

        public static final String TEXT = "document_text.png";

        public static final String VIEW = "document_view.png";

        public static final String WARNING = "document_warning.png";
    }
    
    /**
     * BLANK is the one .gif in this group while every other name ends in .png, and the loaders use
     * the extension exactly as written.
     */
    public static class Basics {
        public static final String ADD = "basic_add.png";

        public static final String BLANK = "basic_blank.gif";
        
        public static final String GEAR_RUN = "basic_gear_run.png";

        public static final String GEARS_RUN = "basic_gears_run.png";
        
        public static final String GEARS_RUN_24 = "basic_gears_run_24.png";
        
        public static final String GEARS_VIEW = "basic_gears_view.png";
        
        public static final String GEARS_VIEW_24 = "basic_gears_view_24.png";
        
        public static final String MAGIC_WAND = "basic_magic_wand.png";
        
        public static final String SCROLL_RUN = "basic_scroll_run.png";
        
        public static final String SCROLL_RUN_24 = "basic_scroll_run_24.png";
        
        public static final String TEXT_TREE = "basic_text_tree.png";
        
        public static final String CONTRACT = "basic_contract.png";
        
        public static final String TRANSFORM = "basic_transform.png";
        
        public static final String SIGNPOST = "basic_signpost.png";
        
    	public static final String EXCHANGE = "basic_exchange.png";
                
    }
    
    /**
     * Object names; EARTH_FIND_24 and CUBES_BLUE_48 exist only in suffixed form, while PACKAGE and
     * PRESS have both plain and _24 files.
     */
    public static class Objects {
        public static final String BULLET_BALL_BLUE = "object_bullet_ball_glass_blue.png";

        public static final String BULLET_BALL_GREEN = "object_bullet_ball_glass_green.png";

        public static final String BULLET_BALL_YELLOW = "object_bullet_ball_glass_yellow.png";

        public static final String BOX_OUT = "object_box_out.png";
        
        public static final String CUBES_BLUE_48 = "object_cubes_blue_48.png";
        
        public static final String FACTORY = "object_factory.png";

        public static final String JOYSTICK = "object_joystick.png";
        
    	public static final String NUT_AND_BOLT = "object_nut_and_bolt.png";
    	
    	public static final String PACKAGE = "object_package.png";
    	
    	public static final String PACKAGE_24 = "object_package_24.png";
    	
        public static final String PACKAGE_VIEW = "object_package_view.png";
        
        public static final String PACKAGE_PREFERENCES = "object_package_preferences.png";
        
        public static final String WRENCH = "object_wrench.png";
        
        public static final String PRODUCT2 = "object_product2.png";
        
		public static final String PRODUCT = "object_product.png";
		
		public static final String PRINTER = "object_printer.png";
		
		public static final String PRESS = "object_press.png";
		
		public static final String PRESS_24 = "object_press_24.png";
		
		public static final String FLASHLIGHT = "object_flashlight.png";
		
		public static final String PHOTO_SCENERY = "object_photo_scenery.png";
		
		public static final String EARTH_FIND_24 = "object_earth_find_24.png"; 
		
        public static final String FLAG_YELLOW = "object_flag_yellow.png";

        public static final String FLAG_BLUE = "object_flag_blue.png";

        public static final String FLAG_GREEN = "object_flag_green.png";
        
        public static final String FLAG_RED = "object_flag_red.png";
    }

    /**
     * The MONEY and COLUMN_CHART file names differ in form from their constant names, one with a
     * trailing 2 and one with a hyphen, so copy the string value instead of deriving it from the
     * constant.
     */
    public static class Business {
        public static final String CALENDAR = "business_calendar.png";
        
        public static final String LINE_CHART = "business_line_chart.png";

        public static final String LINE_CHART_24 = "business_line_chart_24.png";
        
        public static final String PIN_GREEN = "business_pin_green.png";
        
        public static final String INDEX = "business_index.png";

		public static final String MONEY = "business_money2.png";

		public static final String COLUMN_CHART = "business_column-chart.png";        
    }
    
    /**
     * Development names; none of them has a suffixed variant.
     */
    public static class Development {
        public static final String BRANCH_ELEMENT = "development_branch_element.png";

        public static final String BRANCH_VIEW = "development_branch_view.png";

        public static final String OSZILLOGRAPH = "development_oszillograph.png";
        
        public static final String ELEMENT_SELECTION = "development_element_selection.png";
        
    }

    /**
     * Data names; DOWN is the only one with plain, _24 and _48 files, and the file name for DATA
     * is just the group prefix with its extension.
     */
    public static class Data {
        public static final String COLUMN_ADD_24 = "data_column_add_24.png";

        public static final String ROW_DELETE = "data_row_delete.png";

        public static final String TABLE_DELETE = "data_table_delete.png";

        public static final String DELETE = "data_delete.png";

        public static final String DELETE_24 = "data_delete_24.png";

        public static final String DOWN = "data_down.png";

        public static final String DOWN_24 = "data_down_24.png";

        public static final String DOWN_48 = "data_down_48.png";

        public static final String EDIT = "data_edit.png";

        public static final String EDIT_24 = "data_edit_24.png";

        public static final String FORBIDDEN = "data_forbidden.png";

        public static final String FORBIDDEN_48 = "data_forbidden_48.png";

        public static final String OK = "data_ok.png";

        public static final String OK_48 = "data_ok_48.png";

        public static final String REPLACE = "data_replace.png";

        public static final String UP = "data_up.png";

        public static final String UP_24 = "data_up_24.png";

        public static final String VIEW = "data_view.png";

        public static final String TABLE_SQL = "data_table_sql.png";

        public static final String TABLE_CREATE = "data_table_create.png";

        public static final String DATA = "data.png";
    }
    
    /**
     * Network names; SERVER_CONNECTION comes in plain, _24 and _48 forms, SERVER_OK in plain and
     * _48, and LOCK_24 only in its suffixed form.
     */
    public static class Network {
        public static final String LOCK_24 = "network_lock_24.png";

        public static final String SERVER = "network_server.png";

        public static final String SERVER_CONNECTION = "network_server_connection.png";

        public static final String SERVER_CONNECTION_24 = "network_server_connection_24.png";

        public static final String SERVER_CONNECTION_48 = "network_server_connection_48.png";

        public static final String SERVER_OK = "network_server_ok.png";

        public static final String SERVER_OK_48 = "network_server_ok_48.png";
    }
    
    /**
     * Demo names mix .jpg, .gif and .png files, and Main_Map keeps its mixed-case spelling, so
     * reference the constants exactly as declared.
     */
    public static class Demo {
    	public static final String Main_Map = "demo_korea.jpg";
    	public static final String FACTORY = "demo_factory.png";
    	public static final String CDC = "demo_cdc.png";
    	public static final String CDC_ALARM = "demo_cdc_alarm.gif";
    	public static final String CDC_WARNING = "demo_cdc_warning.gif";
    	public static final String RDC = "demo_rdc.png";
    	public static final String RDC_ALARM = "demo_rdc.png";
    	public static final String RDC_WARNING = "demo_rdc_warning.png";
    }

    /**
     * Cache for getImage keyed by the exact file name string; entries are never removed, so every
     * distinct name requested stays loaded for the life of the class.
     */
    private Map<String, Image> imageMap = new HashMap<String, Image>();

    /**
     * Cache for getImageIcon, kept apart from imageMap; the same name can hold an entry in both.
     */
    private Map<String, ImageIcon> iconMap = new HashMap<String, ImageIcon>();

    /**
     * Created when the class initialises, so both caches exist before the first static call.
     */
    private static ImageFactory factory = new ImageFactory();

    /**
     * Private so all loading goes through the static getters and the one shared pair of caches.
     */
    private ImageFactory() {
    }

    private static ImageFactory getInstance() {
        return factory;
    }

    /**
     * Returns the cached icon for the name, creating it on first request; ImageIcon waits for the
     * pixels to load, so the first call blocks on the read.
     */
    public static ImageIcon getImageIcon(String fileName) {
        return getInstance().loadIcon(fileName);
    }

    /**
     * Returns the cached Image for the name; Toolkit.getImage loads pixels asynchronously, so the
     * first result may not be fully loaded when it is drawn.
     */
    public static Image getImage(String fileName) {
        return getInstance().loadImage(fileName);
    }

    /**
     * A hit is detected with containsKey, so a stored entry is returned without another lookup on
     * the classpath.
     */
    private Image loadImage(String fileName) {
        if (imageMap.containsKey(fileName)) {
            return imageMap.get(fileName);
        } else {
            Image image = Toolkit.getDefaultToolkit().getImage(getResourceURL(fileName));
            imageMap.put(fileName, image);
            return image;
        }
    }

    /**
     * Same miss-then-store flow as loadImage, but against iconMap.
     */
    private ImageIcon loadIcon(String fileName) {
        if (iconMap.containsKey(fileName)) {
            return iconMap.get(fileName);
        } else {
            // The URL comes from getResourceURL, so a name not found on the classpath reaches this
            // constructor as null.
            ImageIcon imageIcon = new ImageIcon(getResourceURL(fileName));
            iconMap.put(fileName, imageIcon);
            return imageIcon;
        }
    }

    /**
     * Shared by both loaders; calling this.getClass() ties resolution to this class's package and
     * class loader.
     */
    private URL getResourceURL(String name) {
        // A name without a leading slash resolves against this class's package,
        // com/telnorio/swing/image; a missing resource yields null.
        return this.getClass().getResource(name);
    }
}
