/*
 * Shared string and number constants for the tablet app, grouped as fragment names, event names
 * and argument keys. Because it extends the skeleton interface, the inherited constants can be
 * reached through this one type. Every field is implicitly public static final. App, for example,
 * broadcasts EVENT_INIT_COMPLETED through LocalBroadcastManager from its init thread.
 */
package com.cyvenia.tablet;

public interface Constants extends com.mirovio.skeleton.Constants {

    /**
     * Authority for content URIs. A URI reaches the provider only if this string equals the
     * authority the provider is registered under, so the two must change together.
     */
    String DATA_PROVIDER_AUTHORITY = "com.cyvenia.tablet";

    /**
     * An app-level error code kept as a plain int. It must not equal any other error code the same
     * handling code compares against, or the two cases become one.
     */
    int ERR_INVALID_RESPONSE = 700;

    /**
     * Fragments
     */
    String NAME_START                                        = "fragment_start";
    /**
     * Fragment names are compared by value, so each string must be unique. Two constants sharing a
     * value would make their fragments impossible to tell apart.
     */
    String NAME_LOGIN                                        = "fragment_login";
    String NAME_PRODUCING                                    = "fragment_producing";
    String NAME_PRODUCING_LIST                               = "fragment_producing_list";
    String NAME_QC_HOME                                      = "fragment_qc_home";
    /**
     * The value, not the constant name, is what gets compared, and this one is stored as
     * fragment_ng_product_info.
     */
    String NAME_PRODUCT_INFO                                 = "fragment_ng_product_info";
    String NAME_BACK_DOOR                                    = "fragment_back_door";
    String NAME_BARCODE_SCAN                                 = "fragment_barcode_scan";
    String NAME_EMPLOYEE_SELECTION                           = "fragment_employee_selection";
    String NAME_PRODUCING_HOME                               = "fragment_producing_home";
    String NAME_WO_PREPARATION                               = "fragment_wo_preparation";
    String NAME_NG_PRODUCT_LIST                              = "fragment_ng_product_list";
    String NAME_NG_PRODUCT_EDIT_PHOTO                        = "fragment_ng_product_edit_photo";
    String NAME_COMPLETION_FORM                              = "fragment_completion_form";
    String NAME_BATCH_COMPLETION_FORM                        = "fragment_batch_completion_form";
    String NAME_MATERIAL_USAGE_FORM                          = "fragment_material_usage_form";
    String NAME_COLOUR_FORMULA_FORM                          = "fragment_colour_formula_form";
    String NAME_MATCH_COLOUR_ITEM_FORM                       = "fragment_match_colour_item_form";
    String NAME_MY_MATERIAL_OTHER_USAGE_RECORDS              = "fragment_my_material_other_usage_records";
    String NAME_PRODUCING_FORM                               = "fragment_producing_form";
    String NAME_QC_INSPECT_LIST                              = "fragment_qc_inspect_list";
    String NAME_SEARCHABLE_SPINNER                           = "fragment_searchable_spinner";
    String NAME_QC_INSPECT_FORM                              = "fragment_qc_inspect_form";
    String NAME_QC_INSPECT_PRODUCING_LIST                    = "fragment_qc_inspect_producing_list";
    String NAME_ASSEMBLE_SCHEDULE_LIST                       = "fragment_assemble_schedule_list";
    String NAME_INV_SHEET_FLOW_LIST                          = "fragment_inv_sheet_flow_list";
    String NAME_INV_SHEET_FLOW_FORM                          = "fragment_inv_sheet_flow_form";
    String NAME_INV_STOCK_TAKING_TASK_LIST                   = "fragment_inv_stock_taking_task_list";
    String NAME_INV_STOCK_TAKING_TASK_FORM                   = "fragment_inv_stock_taking_task_form";
    String NAME_COMPLETION_STOCK_IN_RECEIPT_LIST             = "fragment_completion_stock_in_receipt_list";
    /**
     * Both receipt flows use values spelled with completion_flow rather than the wording of the
     * constant names, so a text search for the constant's wording won't match the value.
     */
    String NAME_COMPLETION_STOCK_IN_RECEIPT_BY_QTY           = "fragment_completion_flow_by_qty";
    String NAME_COMPLETION_STOCK_IN_RECEIPT_BY_CONTAINER     = "fragment_completion_flow_by_container";
    String NAME_INVENTORY_HOME                               = "fragment_inventory_home";

    /**
     * Events
     */
    String EVENT_INIT_COMPLETED                                  = "event_init_completed";
    /**
     * Event names serve as Intent actions for local broadcasts, as App shows with
     * EVENT_INIT_COMPLETED. Senders and receivers match on the exact string, so changing a value
     * must reach both sides at once. This one's value says user, not account.
     */
    String EVENT_ACCOUNT_LOGIN                                   = "event_user_login";
    String EVENT_ACCOUNT_LOGOUT                                  = "event_user_logout";
    String EVENT_REQ_REMOVE_QC_RECORD_FROM_CACHE                 = "event_req_remove_qc_record_from_cache";
    String EVENT_REQ_SYNC_FUNDAMENTAL_DATA                       = "event_req_sync_fundamental_data";
    /**
     * Kept distinct from the request event above it. Sharing one string would make a receiver of
     * the request also react to the completion.
     */
    String EVENT_SYNC_FUNDAMENTAL_DATA_DONE                      = "event_sync_fundamental_data_done";
    String EVENT_REQ_LAUNCH_FRAGMENT_IN_FORM                     = "event_req_launch_fragment_in_form";
    String EVENT_PRODUCT_LOADED                                  = "event_product_loaded";
    String EVENT_REQ_REALLOCATE_EFFORT_COMPLETION_COUNT          = "event_req_reallocate_effort_completion_count";
    String EVENT_REQ_CHECK_CUSTOM_CHECK_ITEM_TITLE_IS_NEEDED     = "event_req_check_custom_check_item_title_is_needed";
    
    /**
     * Arguments
     */
    String ARGUMENT_LOGIN_ACCOUNT_USERNAME               = "string_login_account_username";
    /**
     * Each argument key starts with a prefix naming the type of value stored under it: string_,
     * obj_, bool_, int_ or long_. For example, long_producing_record_id holds a long, and a reader
     * has to fetch it with the matching Bundle getter.
     */
    String ARGUMENT_LOGIN_EMPLOYEE_NAME                  = "string_login_employee_name";
    String ARGUMENT_ORDER_CODE                           = "string_order_code";
    String ARGUMENT_PRODUCT_CODE                         = "obj_product_code";
    String ARGUMENT_PRODUCT                              = "obj_product";
    String ARGUMENT_MATERIAL_USAGE_RECORD                = "obj_material_usage_record";
    String ARGUMENT_MATERIAL_USAGE_RECORD_NEEDED         = "bool_material_usage_record_needed";
    String ARGUMENT_MATERIAL_USAGE_SOURCE                = "int_material_usage_source";
    String ARGUMENT_SOURCE_BTN                           = "int_source_btn";
    String ARGUMENT_SELECTED_EMPLOYEES                   = "obj_selected_employees";
    String ARGUMENT_SELECTION_FOR                        = "string_selection_for";
    String ARGUMENT_SELECTION_SOURCE_TYPE                = "int_selection_source_type";
    String ARGUMENT_SOURCE_MATERIALS                     = "obj_source_materials";
    String ARGUMENT_PRODUCING_RECORD                     = "obj_producing_record";
    /**
     * The producing record has both an object key and an id key, so a screen may receive either
     * the full record or only its id.
     */
    String ARGUMENT_PRODUCING_RECORD_ID                  = "long_producing_record_id";
    String ARGUMENT_PROCESSING_TASK                      = "obj_processing_task";
    String ARGUMENT_PROCEDURE_NODE                       = "obj_procedure_node";
    String ARGUMENT_MACHINE                              = "obj_machine";
    String ARGUMENT_INV_SHEET_FLOW                       = "obj_inv_sheet_flow";
    String ARGUMENT_INV_STOCK_TAKING_TASK                = "obj_inv_stock_taking_task";
    String ARGUMENT_COMPLETION_SUBMITTED                 = "bool_completion_submitted";
    String ARGUMENT_FORCE_WAITING                        = "bool_force_waiting";
    String ARGUMENT_EDITING_COLOUR                       = "obj_editing_colour";
    /**
     * The stored key is obj_merged_scheduling_order, in the singular, unlike the constant name.
     */
    String ARGUMENT_MERGED_SCHEDULING_ORDERS             = "obj_merged_scheduling_order";
    String ARGUMENT_COLOUR_FORMULA                       = "obj_editing_colour_formula";
    String ARGUMENT_COLOUR_FORMULA_DELETED               = "string_colour_formula_deleted";
    String ARGUMENT_BARCODE_TYPE                         = "int_barcode_type";
    String ARGUMENT_MACHINE_START_DATE                   = "obj_machine_start_date";
    String ARGUMENT_QC_INSPECT_RECORD                    = "obj_inspect_record";
    String ARGUMENT_QC_INSPECT_RECORD_ID                 = "long_inspect_record_id";
    String ARGUMENT_QC_INSPECT_TYPE                      = "int_inspect_type";
    String ARGUMENT_QC_INSPECT_FORM_MODE                 = "int_inspect_form_mode";
    String ARGUMENT_QC_INSPECT_FORM_SOURCE_TYPE          = "int_inspect_form_source_type";
    String ARGUMENT_VIEW_ALL_SCHEDULING_ORDERS           = "bool_view_all_scheduling_orders";
    String ARGUMENT_COMPLETION_STOCK_IN_RECEIPT          = "obj_completion_stock_in_receipt";
    String ARGUMENT_COMPLETION_STOCK_IN_RECEIPT_STATUS   = "int_completion_stock_in_receipt_status";
    String ARGUMENT_PROCEDURE_DUTY                       = "string_procedure_duty";
    String ARGUMENT_QC_INSPECT_LIST_STATUS               = "int_inspect_list_status";
    String ARGUMENT_QC_INSPECT_LIST_MY_RECORD_ONLY       = "bool_inspect_list_my_record_only";
    String ARGUMENT_FORM_MODE                            = "int_form_mode";
    /**
     * Keys must be unique within a Bundle, because putting two values under one key keeps only the
     * last. No two argument constants may share a value.
     */
    String ARGUMENT_BARCODE_SCAN_RESULT                  = "string_barcode_scan_result";
    String ARGUMENT_MATCH_COLOUR_ITEM                    = "obj_match_colour_item";
    String ARGUMENT_PHOTO_NEED_UPDATE_ONLY               = "bool_photo_need_update_only";
    
    /**
     * A plain number whose unit is not fixed here; its meaning comes from the image code that
     * reads it.
     */
    int UPLOAD_IMAGE_SIZE = 1024;

}
