/*
 * Translates document permission roles between the DMRolePermissionType enum, five fixed UUIDs and
 * their string names. Unmatched input falls back to a default role instead of failing: the
 * commentator role for enums and ids, and the viewer role for strings. Converting an enum to a
 * string and back returns the same enum for all five listed constants.
 */
package com.pelnevio.platform.utils;

import com.pelnevio.platform.utils.enums.DMRolePermissionType;

import java.util.UUID;

public class DocumentRolePermissionType {
    static UUID DocumentOwner = UUID.fromString("6A31DFB1-D0FB-4488-84C1-E96CE6C4AB72");
    static UUID DocumentViewer = UUID.fromString("9F5DA5C0-32F3-408B-82A1-9F5157E6C445");
    static UUID DocumentCommentator = UUID.fromString("B64EC2C6-F3D6-44FF-8552-8835DAD196CD");
    static UUID DocumentContributor = UUID.fromString("D3245917-1609-40E5-89F8-490E20014F31");
    static UUID DocumentEntityManager = UUID.fromString("F9954EE2-49A0-4C51-96F2-5D25D8809C54");

    /**
     * The trailing return is reached for any enum constant without a case. A null argument throws
     * NullPointerException in the switch.
     */
    public static UUID MapPermissionRoleTypeToId(DMRolePermissionType permissionRoleType){
        switch(permissionRoleType){
            case DOCUMENT_OWNER:
                return DocumentOwner;
            case DOCUMENT_VIEWER:
                return DocumentViewer;
            case DOCUMENT_CONTRIBUTOR:
                return DocumentContributor;
            case DOCUMENT_ENTITY_MANAGER:
                return DocumentEntityManager;
            case DOCUMENT_COMMENTATOR:
                return DocumentCommentator;
        }
        return DocumentCommentator;
    }

    /**
     * Compares by equals on the constants, so a null or unknown id yields the commentator role
     * rather than an error.
     */
    public static DMRolePermissionType GetDMRolePermissionByRoleId(UUID id){

        if(DocumentOwner.equals(id)){
            return DMRolePermissionType.DOCUMENT_OWNER;
        }
        else if(DocumentViewer.equals(id)){
            return DMRolePermissionType.DOCUMENT_VIEWER;
        }
        else if(DocumentContributor.equals(id)){
            return DMRolePermissionType.DOCUMENT_CONTRIBUTOR;
        }
        else if(DocumentEntityManager.equals(id)){
            return DMRolePermissionType.DOCUMENT_ENTITY_MANAGER;
        }
        else{
            return DMRolePermissionType.DOCUMENT_COMMENTATOR;
        }
    }

    /**
     * "DocumentViewer" has no case because the default already maps it to the viewer role. A null
     * string throws NullPointerException in the switch.
     */
    public static DMRolePermissionType GetPermissionRoleTypeStringToEnum(String permissionRoleTypeString){
        switch(permissionRoleTypeString){
            case "DocumentOwner":
                return DMRolePermissionType.DOCUMENT_OWNER;
            case "DocumentCommentator":
                return DMRolePermissionType.DOCUMENT_COMMENTATOR;
            case "DocumentContributor":
                return DMRolePermissionType.DOCUMENT_CONTRIBUTOR;
            case "DocumentEntityManager":
                return DMRolePermissionType.DOCUMENT_ENTITY_MANAGER;
        }
        return DMRolePermissionType.DOCUMENT_VIEWER;
    }

    /**
     * Matches names case-sensitively; any other name, including "DocumentViewer", returns the
     * viewer id.
     */
    public static UUID GetPermissionRoleTypeStringToRoleId(String permissionRoleTypeString){
        switch(permissionRoleTypeString){
            case "DocumentOwner":
                return DocumentOwner;
            case "DocumentCommentator":
                return DocumentCommentator;
            case "DocumentContributor":
                return DocumentContributor;
            case "DocumentEntityManager":
                return DocumentEntityManager;
        }
        return DocumentViewer;
    }

    public static String GetPermissionRoleTypeEnumToString(DMRolePermissionType permissionRoleType){
        switch(permissionRoleType){
            case DOCUMENT_OWNER:
                return "DocumentOwner";
            case DOCUMENT_VIEWER:
                return "DocumentViewer";
            case DOCUMENT_COMMENTATOR:
                return "DocumentCommentator";
            case DOCUMENT_CONTRIBUTOR:
                return "DocumentContributor";
            case DOCUMENT_ENTITY_MANAGER:
                return "DocumentEntityManager";
        }
        return "DocumentCommentator";
    }
}
