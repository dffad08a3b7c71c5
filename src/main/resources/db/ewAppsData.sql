-- Schema of the tenant database ewAppsData.db.
--
-- Ids are UUID text, dates are text in the forms the code writes (yyyy-MM-ddTHH:mm:ss.SSS),
-- flags, enum values and counts are integers. Tables that the code fills with a positional
-- INSERT (no column list) keep the column order of those statements. The chat ids the code
-- writes and looks up in both cases (it upper-cases ids it got in lower case) compare without case.

-- Sync bookkeeping ------------------------------------------------------------------------------

-- The change queue the client sends to the server (SyncSqlSupport.getSyncItemList...): the sync
-- triggers at the end of this file write one row per column of an inserted row, one per changed
-- column of an updated row and one per deleted row (ColName and ColValue are then its key).
-- OpType is 'insert', 'Update' or 'delete'; the rows of one change share SyncRowId.
CREATE TABLE SyncItemLog (
    RowId INTEGER PRIMARY KEY AUTOINCREMENT,
    DeviceId TEXT,
    TableName TEXT,
    PKName TEXT,
    PKValue TEXT,
    OpType TEXT,
    ColName TEXT,
    ColValue TEXT,
    SyncRowId INTEGER,
    CreatedTime TEXT
);

-- Row 'IdData' holds the device id the sync triggers stamp on SyncItemLog rows: this device's own
-- id for local changes, another one while server changes are applied (SyncSqlSupport
-- .setTriggerDeviceId), so that those are not sent back. LastSyncRowId numbers the changes.
CREATE TABLE SyncTriggerData (
    PK TEXT PRIMARY KEY,
    DeviceId TEXT,
    LastSyncRowId INTEGER DEFAULT 0
);
INSERT INTO SyncTriggerData (PK, DeviceId) VALUES ('IdData', '');

CREATE TABLE SyncTimeLog (
    RowId TEXT PRIMARY KEY,
    DeviceId TEXT,
    ReceiveSyncTime TEXT,
    SendSyncTime TEXT,
    ReceiveRowId TEXT,
    SendRowId TEXT
);

CREATE TABLE SynChunkingInfo (
    ChunkKey TEXT PRIMARY KEY,
    FromSynTime TEXT,
    ToSyncTime TEXT,
    TotalRecRowCount INTEGER,
    MoreData INTEGER
);
INSERT INTO SynChunkingInfo (ChunkKey, FromSynTime, ToSyncTime, TotalRecRowCount, MoreData) VALUES ('EDData', '', '', 0, 0);
INSERT INTO SynChunkingInfo (ChunkKey, FromSynTime, ToSyncTime, TotalRecRowCount, MoreData) VALUES ('ChatData', '', '', 0, 0);

CREATE TABLE SyncLog (
    SyncRowId TEXT,
    PushReceiveTime TEXT,
    PushType TEXT,
    SyncStatus TEXT,
    BeforeSyncLastSyncRowId TEXT,
    AfterSyncLastSyncRowId TEXT,
    LastQueueSyncRowId TEXT,
    CreatedDate TEXT,
    ModifiedDate TEXT
);

-- One row per sync exchange with the server (SyncHistoryData), listed on the sync history screen.
CREATE TABLE SyncHistory (
    SyncHistoryId TEXT PRIMARY KEY,
    Action TEXT,
    ActionStartTime TEXT,
    ActualAfterSyncTime TEXT,
    ActualToSyncTime TEXT,
    StatusCode TEXT,
    StatusMessage TEXT,
    Conflicts INTEGER,
    Partial INTEGER,
    NumTrans INTEGER,
    NumOps INTEGER,
    SyncRequestData TEXT,
    SyncReplyData TEXT
);

CREATE TABLE SyncAction (
    SyncActionId TEXT PRIMARY KEY,
    UserId TEXT,
    ActionType INTEGER,
    JsonRow TEXT,
    TenantId TEXT,
    CreatedBy TEXT,
    CreatedDate TEXT,
    ModifiedBy TEXT,
    ModifiedDate TEXT
);

CREATE TABLE SyncChatAction (
    SyncChatActionId TEXT PRIMARY KEY,
    TenantId TEXT,
    UserId TEXT,
    ActionType INTEGER,
    ThreadId TEXT,
    JsonRow TEXT,
    CreatedBy TEXT,
    CreatedDate TEXT,
    ModifiedBy TEXT,
    ModifiedDate TEXT
);

-- Platform --------------------------------------------------------------------------------------

CREATE TABLE PFTenant (
    TenantId TEXT PRIMARY KEY,
    Name TEXT,
    PrimaryUserId TEXT,
    Deleted INTEGER DEFAULT 0,
    CreatedBy TEXT,
    CreatedDate TEXT,
    ModifiedBy TEXT,
    ModifiedDate TEXT
);

CREATE TABLE PFTenantUser (
    UserId TEXT PRIMARY KEY,
    TenantId TEXT,
    FullName TEXT,
    LoginEmail TEXT,
    SetPassword INTEGER,
    AccountAdmin INTEGER,
    SystemAdmin INTEGER,
    IANATimeZoneId TEXT,
    IANATimeZoneOffset INTEGER,
    Latitude REAL,
    Longitude REAL,
    CreatedBy TEXT,
    CreatedDate TEXT,
    ModifiedBy TEXT,
    ModifiedDate TEXT
);

CREATE TABLE PFRoleLinking (
    RoleLinkingId TEXT PRIMARY KEY,
    UserId TEXT,
    RoleId TEXT,
    Version TEXT,
    CreatedDate TEXT,
    CreatedBy TEXT,
    ModifiedDate TEXT,
    ModifiedBy TEXT,
    EntityId TEXT,
    TenantId TEXT,
    EntityType INTEGER
);

-- What each role may do with one entity type of an application; flags are 1 or 0.
CREATE TABLE PFRolePermission (
    RolePermissionId TEXT PRIMARY KEY,
    RoleId TEXT,
    ApplicationId TEXT,
    EntityType INTEGER,
    ViewOp INTEGER,
    AddOp INTEGER,
    UpdateOp INTEGER,
    DeleteOp INTEGER,
    TenantId TEXT,
    CreatedBy TEXT,
    CreatedDate TEXT,
    ModifiedBy TEXT,
    ModifiedDate TEXT
);

-- Phones, e-mails and social profiles of an employee or an emergency contact (OwnerEntityId).
CREATE TABLE PFCommunication (
    CommunicationId TEXT PRIMARY KEY,
    OwnerEntityId TEXT,
    OwnerEntityType INTEGER,
    CommunicationType INTEGER,
    CommunicationSubType INTEGER,
    Value TEXT,
    GroupBy INTEGER,
    ApplicationId TEXT,
    TenantId TEXT,
    CreatedBy TEXT,
    CreatedDate TEXT,
    ModifiedBy TEXT,
    ModifiedDate TEXT
);

CREATE TABLE PFAddress (
    AddressId TEXT PRIMARY KEY,
    OwnerEntityId TEXT,
    OwnerEntityType INTEGER,
    Address1 TEXT,
    Latitude REAL,
    Longitude REAL,
    ApplicationId TEXT,
    TenantId TEXT,
    CreatedBy TEXT,
    CreatedDate TEXT,
    ModifiedBy TEXT,
    ModifiedDate TEXT
);

-- A user's links to entities: favourite communications, followed employees (LinkType), in the
-- user's own order.
CREATE TABLE PFUserEntityLink (
    UserEntityLinkId TEXT PRIMARY KEY,
    UserId TEXT,
    EntityId TEXT,
    EntityType INTEGER,
    LinkType INTEGER,
    SortOrder INTEGER,
    TenantId TEXT,
    CreatedBy TEXT,
    CreatedDate TEXT,
    ModifiedBy TEXT,
    ModifiedDate TEXT
);

CREATE TABLE PFUserPreference (
    UserPreferenceId TEXT PRIMARY KEY,
    UserId TEXT,
    ApplicationId TEXT,
    PreferenceName1 TEXT,
    PreferenceName2 TEXT,
    DataValue TEXT,
    TenantId TEXT,
    CreatedBy TEXT,
    CreatedDate TEXT,
    ModifiedBy TEXT,
    ModifiedDate TEXT
);

-- Custom fields: their definitions and the values an entity (OwnerEntityId) has for them, in the
-- UDF column of the field's type (UDFGUID holds an EmployeeId).
CREATE TABLE PFEntityFieldDefination (
    EntityFieldDefinationId TEXT PRIMARY KEY,
    FieldType INTEGER,
    TenantId TEXT,
    CreatedBy TEXT,
    CreatedDate TEXT,
    ModifiedBy TEXT,
    ModifiedDate TEXT
);

CREATE TABLE PFUDFValue (
    UDFValueId TEXT PRIMARY KEY,
    EntityFieldDefinationId TEXT,
    OwnerEntityId TEXT,
    UDFString TEXT,
    UDFInt INTEGER,
    UDFFloat REAL,
    UDFDate TEXT,
    UDFBool INTEGER,
    UDFGUID TEXT,
    TenantId TEXT,
    CreatedBy TEXT,
    CreatedDate TEXT,
    ModifiedBy TEXT,
    ModifiedDate TEXT
);

CREATE TABLE PFThumbnail (
    ThumbnailId TEXT PRIMARY KEY,
    OwnerEntityType INTEGER,
    OwnerEntityId TEXT,
    FileName TEXT,
    FileExtension TEXT,
    FileSizeinKB INTEGER,
    Height INTEGER,
    Width INTEGER,
    TenantId TEXT,
    CreatedBy TEXT,
    ModifiedBy TEXT,
    CreatedDate TEXT,
    ModifiedDate TEXT,
    Base64String TEXT,
    Duration TEXT,
    MediaType INTEGER,
    DocumentFileName TEXT,
    DocumentId TEXT
);

CREATE TABLE PFDocument (
    DocumentId TEXT PRIMARY KEY,
    OwnerEntityType INTEGER,
    OwnerEntityId TEXT,
    ThumbnailId TEXT,
    FileName TEXT,
    FileExtension TEXT,
    FileSizeinKB INTEGER,
    Base64String TEXT,
    TenantId TEXT,
    CreatedBy TEXT,
    CreatedDate TEXT,
    ModifiedBy TEXT,
    ModifiedDate TEXT
);

CREATE TABLE PFNote (
    NoteId TEXT PRIMARY KEY,
    EntityId TEXT,
    EntityType INTEGER,
    NoteType INTEGER,
    Content TEXT,
    TenantId TEXT,
    CreatedBy TEXT,
    CreatedDate TEXT,
    ModifiedBy TEXT,
    ModifiedDate TEXT
);

CREATE TABLE PFTag (
    TagId TEXT PRIMARY KEY,
    TagName TEXT,
    EmployeeId TEXT,
    SourceEntityType INTEGER,
    TenantId TEXT,
    CreatedBy TEXT,
    CreatedDate TEXT,
    ModifiedBy TEXT,
    ModifiedDate TEXT
);

CREATE TABLE PFTagDetail (
    TagDetailId TEXT PRIMARY KEY,
    TagId TEXT,
    SourceEntityId TEXT,
    TenantId TEXT,
    CreatedBy TEXT,
    CreatedDate TEXT,
    ModifiedBy TEXT,
    ModifiedDate TEXT
);

CREATE TABLE PFAppTourState (
    AppTourStateId TEXT PRIMARY KEY,
    UserId TEXT,
    Module INTEGER,
    DeviceType INTEGER,
    TenantId TEXT,
    CreatedBy TEXT,
    CreatedDate TEXT,
    ModifiedBy TEXT,
    ModifiedDate TEXT
);

CREATE TABLE PushNotificationReceiverDetail (
    PushNotificationReceiverDetailId TEXT PRIMARY KEY,
    NotificationId TEXT,
    ReceiverUserId TEXT,
    ReceiverTenantId TEXT,
    ClientDeviceId TEXT,
    ClientPlatformType INTEGER,
    NHInstallationId TEXT,
    ReceivedDateTime TEXT,
    CreatedDate TEXT,
    ModifiedDate TEXT
);

-- Settings of the database as key/value rows (AppConfigData): DatabaseVersion, AppSuiteVersion.
CREATE TABLE PFAppConfig (
    ConfigKey TEXT PRIMARY KEY,
    ConfigValue TEXT
);

CREATE TABLE DownTimeInfo (
    DownTimeInfoId TEXT PRIMARY KEY,
    DeploymentName TEXT,
    Reason TEXT,
    FromTime TEXT,
    ToTime TEXT,
    DownState INTEGER,
    Version TEXT,
    CreatedBy TEXT,
    CreatedDate TEXT,
    ModifiedBy TEXT,
    ModifiedDate TEXT
);

CREATE TABLE UnReadMessages (
    MessageId TEXT PRIMARY KEY,
    CreatedDate TEXT
);

CREATE TABLE UnReadNotifications (
    NotificationId TEXT PRIMARY KEY,
    CreatedDate TEXT
);

CREATE TABLE SearchHistory (
    SearchHistoryId TEXT PRIMARY KEY,
    SearchText TEXT,
    TenantId TEXT,
    CreatedBy TEXT,
    ModifiedDate TEXT
);

-- Scratch table of the global search: filled and emptied by GlobalSearchData.
CREATE TABLE TempRank (
    EntityId TEXT,
    EntityName TEXT,
    Name TEXT,
    JobTitle TEXT,
    NickName TEXT,
    Communication TEXT,
    Address TEXT,
    EmergancyContact TEXT,
    Notes TEXT,
    Description TEXT,
    Manager TEXT,
    Status TEXT,
    ReportTo TEXT,
    ThumbnailId TEXT,
    ThumbImgDate TEXT,
    FileName TEXT,
    LastName TEXT,
    EmailId TEXT,
    FullName TEXT,
    Follow TEXT,
    RankEntity INTEGER,
    RankField INTEGER,
    RankMatch INTEGER
);

-- Employee directory ----------------------------------------------------------------------------

CREATE TABLE EDEmployee (
    EmployeeId TEXT PRIMARY KEY,
    Prefix TEXT,
    FirstName TEXT,
    MiddleName TEXT,
    LastName TEXT,
    FullName TEXT,
    Suffix TEXT,
    NickName TEXT,
    StartDate TEXT,
    JobTitle TEXT,
    BirthDay TEXT,
    ReportsTo TEXT,
    UserId TEXT,
    DepartmentId TEXT,
    LocationId TEXT,
    WorkingHours TEXT,
    WorkingShift TEXT,
    LocalTimeZone TEXT,
    TenantId TEXT,
    CreatedBy TEXT,
    ModifiedBy TEXT,
    CreatedDate TEXT,
    ModifiedDate TEXT,
    Version TEXT,
    Initials TEXT
);

CREATE TABLE EDDepartment (
    DepartmentId TEXT PRIMARY KEY,
    Name TEXT,
    Description TEXT,
    TenantId TEXT,
    CreatedBy TEXT,
    ModifiedBy TEXT,
    CreatedDate TEXT,
    ModifiedDate TEXT,
    Version TEXT,
    Manager TEXT,
    DefaultChatRoomId TEXT,
    ParentDepartmentId TEXT
);

CREATE TABLE EDLocation (
    LocationId TEXT PRIMARY KEY,
    Name TEXT,
    Description TEXT,
    TenantId TEXT,
    CreatedBy TEXT,
    ModifiedBy TEXT,
    CreatedDate TEXT,
    ModifiedDate TEXT,
    Version TEXT,
    Manager TEXT,
    DefaultChatRoomId TEXT,
    IANATimeZoneId TEXT,
    IANATimeZoneOffset REAL
);

CREATE TABLE EDTeam (
    TeamId TEXT PRIMARY KEY,
    Name TEXT,
    Description TEXT,
    TenantId TEXT,
    CreatedBy TEXT,
    ModifiedBy TEXT,
    CreatedDate TEXT,
    ModifiedDate TEXT,
    Version TEXT,
    Manager TEXT,
    DefaultChatRoomId TEXT
);

CREATE TABLE EDTeamMember (
    TeamMemberId TEXT PRIMARY KEY,
    EmployeeId TEXT,
    TeamId TEXT,
    TenantId TEXT,
    CreatedBy TEXT,
    ModifiedBy TEXT,
    CreatedDate TEXT,
    ModifiedDate TEXT,
    Version TEXT
);

CREATE TABLE EDStatusConfig (
    StatusConfigId TEXT PRIMARY KEY,
    Name TEXT,
    RGBColor TEXT,
    SortOrder INTEGER,
    TenantId TEXT,
    CreatedBy TEXT,
    CreatedDate TEXT,
    ModifiedBy TEXT,
    ModifiedDate TEXT
);

CREATE TABLE EDEmployeeStatus (
    EmployeeStatusId TEXT PRIMARY KEY,
    EmployeeId TEXT,
    StatusConfigId TEXT,
    PeriodStartDate TEXT,
    PeriodEndDate TEXT,
    Description TEXT,
    SystemPeriod INTEGER,
    AllDay INTEGER,
    TenantId TEXT,
    CreatedBy TEXT,
    CreatedDate TEXT,
    ModifiedBy TEXT,
    ModifiedDate TEXT
);

-- Emergency contacts of an employee; their phones are PFCommunication rows they own.
CREATE TABLE EDEmployeeContact (
    EmployeeContactId TEXT PRIMARY KEY,
    EmployeeId TEXT,
    Name TEXT,
    PrimaryContact INTEGER,
    TenantId TEXT,
    CreatedBy TEXT,
    CreatedDate TEXT,
    ModifiedBy TEXT,
    ModifiedDate TEXT
);

CREATE TABLE EDInvitedEmployee (
    InvitedEmployeeId TEXT PRIMARY KEY,
    FirstName TEXT,
    LastName TEXT,
    FullName TEXT,
    Email TEXT,
    State INTEGER,
    LastInvitationDate TEXT,
    LastInvitationTokenId TEXT,
    TenantId TEXT,
    CreatedBy TEXT,
    CreatedDate TEXT,
    ModifiedBy TEXT,
    ModifiedDate TEXT
);

CREATE TABLE EDDeletedParticipant (
    DeletedParticipantId TEXT PRIMARY KEY,
    ParticipantId TEXT,
    ParticipantType INTEGER,
    ParticipantName TEXT,
    ParticipantFirstName TEXT,
    ParticipantLastName TEXT,
    TenantId TEXT,
    CreatedBy TEXT,
    CreatedDate TEXT,
    ModifiedBy TEXT,
    ModifiedDate TEXT
);

CREATE TABLE EDDeletedThumbnail (
    ThumbnailId TEXT PRIMARY KEY,
    OwnerEntityType INTEGER,
    OwnerEntityId TEXT,
    FileName TEXT,
    FileExtension TEXT,
    FileSizeinKB INTEGER,
    Base64String TEXT,
    DocumentId TEXT,
    TenantId TEXT,
    CreatedBy TEXT,
    CreatedDate TEXT,
    ModifiedBy TEXT,
    ModifiedDate TEXT
);

CREATE TABLE EDEventSubscription (
    EventSubscriptionId TEXT PRIMARY KEY,
    OwnerEmployeeId TEXT,
    ParentEntityId TEXT,
    ParentEntityType INTEGER,
    SubscribedEvents TEXT,
    PushSubscribedEvents TEXT,
    TenantId TEXT,
    CreatedBy TEXT,
    CreatedDate TEXT,
    ModifiedBy TEXT,
    ModifiedDate TEXT
);

CREATE TABLE EDWidget (
    WidgetId TEXT PRIMARY KEY,
    UserId TEXT,
    WidgetKey TEXT,
    Name TEXT,
    SortOrder INTEGER,
    DefaultSortOrder INTEGER,
    Visible INTEGER,
    Expanded INTEGER,
    MaxDisplayCount INTEGER,
    DataPeriod INTEGER,
    WidgetParameters TEXT,
    TenantId TEXT,
    CreatedBy TEXT,
    CreatedDate TEXT,
    ModifiedBy TEXT,
    ModifiedDate TEXT
);

-- Activity stream -------------------------------------------------------------------------------

CREATE TABLE ASPostMessage (
    PostMessageId TEXT PRIMARY KEY,
    MessageType INTEGER,
    Draft INTEGER,
    HasAttachments INTEGER,
    TextMessage TEXT,
    HtmlMessage TEXT,
    ReceiverNameList TEXT,
    LikeCount INTEGER,
    TenantId TEXT,
    CreatedBy TEXT,
    CreatedDate TEXT,
    ModifiedDate TEXT,
    Version TEXT,
    ModifiedBy TEXT,
    SystemReceiverNameList TEXT,
    FromDateTime TEXT,
    ToDateTime TEXT,
    ReceiverCount INTEGER,
    AdminPost INTEGER,
    DeletedFlags INTEGER,
    AllEmployee INTEGER,
    UrlPreviewJson TEXT,
    UrlPreview INTEGER
);

CREATE TABLE ASPostMessageReceiver (
    PostMessageReceiverId TEXT PRIMARY KEY,
    PostMessageId TEXT,
    SenderId TEXT,
    ReceiverType INTEGER,
    ReceiverId TEXT,
    Deleted INTEGER,
    TenantId TEXT,
    CreatedBy TEXT,
    CreatedDate TEXT,
    ModifiedDate TEXT,
    Version TEXT,
    ModifiedBy TEXT
);

CREATE TABLE ASPostMessageComment (
    PostMessageCommentId TEXT PRIMARY KEY,
    PostMessageId TEXT,
    Comments TEXT,
    TenantId TEXT,
    CreatedBy TEXT,
    CreatedDate TEXT,
    ModifiedBy TEXT,
    ModifiedDate TEXT
);

CREATE TABLE ASLikePostMessage (
    LikePostMessageId TEXT PRIMARY KEY,
    PostMessageId TEXT,
    ReceiverId TEXT,
    TenantId TEXT,
    CreatedBy TEXT,
    CreatedDate TEXT,
    ModifiedBy TEXT,
    ModifiedDate TEXT,
    Version TEXT
);

CREATE TABLE ASStarPostMessage (
    StarPostMessageId TEXT PRIMARY KEY,
    PostMessageId TEXT,
    ReceiverId TEXT,
    TenantId TEXT,
    CreatedBy TEXT,
    CreatedDate TEXT,
    ModifiedBy TEXT,
    ModifiedDate TEXT,
    Version TEXT,
    FromDateTime TEXT,
    ToDateTime TEXT
);

-- Notifications fetched page by page from the server (not synced).
CREATE TABLE ASNotificationLog (
    NotificationLogId TEXT PRIMARY KEY,
    RecipientUserId TEXT,
    HtmlContent TEXT,
    TextContent TEXT,
    ReadMsg INTEGER,
    SourceEntityType INTEGER,
    SourceEntityId TEXT,
    MetaData TEXT,
    CreatedBy TEXT,
    CreatedDate TEXT,
    ModifiedBy TEXT,
    ModifiedDate TEXT,
    TenantId TEXT,
    ApplicationId TEXT,
    Version TEXT,
    LogType INTEGER,
    LInkNotificationId TEXT
);

-- Chat ------------------------------------------------------------------------------------------

CREATE TABLE ChatThread (
    ChatThreadId TEXT COLLATE NOCASE PRIMARY KEY,
    ThreadName TEXT,
    ThreadType INTEGER,
    Archived INTEGER,
    TenantId TEXT,
    CreatedBy TEXT,
    CreatedDate TEXT,
    ModifiedBy TEXT,
    ModifiedDate TEXT,
    Version TEXT,
    SystemThreadName TEXT,
    CustomThreadName INTEGER,
    DeletedFlags INTEGER,
    OneToOne INTEGER
);

CREATE TABLE ChatThreadMember (
    ChatThreadMemberId TEXT PRIMARY KEY,
    ChatThreadId TEXT COLLATE NOCASE,
    ReceiverType INTEGER,
    ReceiverId TEXT COLLATE NOCASE,
    CreatedBy TEXT,
    CreatedDate TEXT,
    ModifiedBy TEXT,
    ModifiedDate TEXT,
    TenantId TEXT,
    Deleted INTEGER DEFAULT 0,
    Removed INTEGER DEFAULT 0,
    Miscellaneous TEXT
);

-- Local per-thread cache; a row is made for each new thread by the trigger below.
CREATE TABLE ChatThreadCache (
    ThreadId TEXT COLLATE NOCASE PRIMARY KEY,
    LastMessageId TEXT COLLATE NOCASE,
    LastMessageDate TEXT,
    UnreadCount INTEGER DEFAULT 0,
    EarlierMsgCount INTEGER DEFAULT 0,
    DeleteThreadDate TEXT
);

CREATE TABLE ChatMessage (
    ChatThreadId TEXT COLLATE NOCASE,
    MessageType INTEGER,
    TenantId TEXT,
    CreatedBy TEXT COLLATE NOCASE,
    ModifiedDate TEXT,
    CreatedDate TEXT,
    Version TEXT,
    Message TEXT,
    ChatMessageId TEXT COLLATE NOCASE PRIMARY KEY,
    MessageStatus TEXT,
    MessageSearchText TEXT,
    MentionJson TEXT,
    Mention INTEGER,
    ModifiedBy TEXT,
    DeviceId TEXT,
    HasNTPDate INTEGER,
    UrlPreviewJson TEXT,
    UrlPreview INTEGER,
    ParentMessageId TEXT COLLATE NOCASE,
    ParentMessageCount INTEGER
);

CREATE TABLE ChatMessageReceiver (
    ChatMessageReceiverId TEXT PRIMARY KEY,
    ChatMessageId TEXT COLLATE NOCASE,
    ChatThreadId TEXT COLLATE NOCASE,
    SenderType INTEGER,
    SenderId TEXT COLLATE NOCASE,
    ReceiverId TEXT COLLATE NOCASE,
    ReceiverType INTEGER,
    ReadDate TEXT,
    DeliveryDate TEXT,
    CreatedBy TEXT,
    CreatedDate TEXT,
    ModifiedDate TEXT,
    TenantId TEXT,
    ModifiedBy TEXT,
    Version TEXT
);

CREATE TABLE ChatMessageMarker (
    ChatMessageMarkerId TEXT PRIMARY KEY,
    ChatMessageId TEXT,
    ChatThreadId TEXT,
    ReceiverId TEXT,
    CreatedBy TEXT,
    CreatedDate TEXT,
    ModifiedBy TEXT,
    ModifiedDate TEXT,
    SubscriptionId TEXT,
    TenantId TEXT,
    Version TEXT
);

CREATE TABLE ChatParentMessage (
    ParentMessageId TEXT,
    ChatMessageId TEXT,
    ChatThreadId TEXT,
    MessageType INTEGER,
    Message TEXT,
    TenantId TEXT,
    CreatedBy TEXT,
    ModifiedDate TEXT,
    CreatedDate TEXT,
    ModifiedBy TEXT,
    MentionJson TEXT,
    Mention INTEGER,
    UrlPreviewJson TEXT,
    UrlPreview INTEGER,
    ThumbnailId TEXT,
    DocumentId TEXT,
    MediaType INTEGER,
    DocumentFileName TEXT,
    FileExtension TEXT,
    FileSizeinKB INTEGER,
    Height INTEGER,
    Width INTEGER,
    Duration TEXT,
    ThumbnailFileName TEXT,
    PRIMARY KEY (ParentMessageId, ChatMessageId)
);

CREATE TABLE ChatThumbnail (
    ThumbnailId TEXT PRIMARY KEY,
    OwnerEntityType INTEGER,
    OwnerEntityId TEXT,
    ChatThreadId TEXT,
    FileName TEXT,
    FileExtension TEXT,
    FileSizeinKB INTEGER,
    Height INTEGER,
    Width INTEGER,
    Duration TEXT,
    MediaType INTEGER,
    DocumentFileName TEXT,
    DocumentId TEXT,
    TenantId TEXT,
    CreatedBy TEXT,
    CreatedDate TEXT,
    ModifiedBy TEXT,
    ModifiedDate TEXT
);

CREATE TABLE ChatRoom (
    ChatRoomId TEXT PRIMARY KEY,
    Name TEXT,
    TenantId TEXT,
    CreatedBy TEXT,
    CreatedDate TEXT,
    ModifiedBy TEXT,
    ModifiedDate TEXT,
    Version TEXT,
    Private INTEGER,
    Description TEXT,
    OwnerUserId TEXT,
    SystemDefined INTEGER,
    DefaultEntityRoom INTEGER,
    SourceEntityId TEXT,
    SourceEntityType INTEGER,
    Active INTEGER
);

CREATE TABLE ChatRoomMember (
    ChatRoomMemberId TEXT PRIMARY KEY,
    MemberId TEXT,
    ChatRoomId TEXT,
    MemberType INTEGER,
    TenantId TEXT,
    CreatedBy TEXT,
    CreatedDate TEXT,
    ModifiedBy TEXT,
    ModifiedDate TEXT,
    Version TEXT,
    Owner INTEGER,
    Deleted INTEGER DEFAULT 0
);

CREATE TABLE ChatMuteSetting (
    ChatMuteSettingId TEXT PRIMARY KEY,
    ChatThreadId TEXT,
    UserId TEXT,
    Mute INTEGER,
    FromDate TEXT,
    ToDate TEXT,
    TenantId TEXT,
    CreatedBy TEXT,
    CreatedDate TEXT,
    ModifiedBy TEXT,
    ModifiedDate TEXT
);

CREATE TABLE ChatExternalUser (
    ChatExternalUserId TEXT PRIMARY KEY,
    Name TEXT,
    Email TEXT,
    Protection INTEGER,
    SendEmailNotification INTEGER,
    TenantId TEXT,
    CreatedBy TEXT,
    CreatedDate TEXT,
    ModifiedBy TEXT,
    ModifiedDate TEXT
);

CREATE TABLE ChatMentionMember (
    ChatMentionMemberId TEXT PRIMARY KEY,
    MentionType INTEGER,
    EntityId TEXT,
    EntityType INTEGER,
    ChatThreadId TEXT,
    ChatMessageId TEXT,
    CreatedBy TEXT,
    CreatedDate TEXT,
    ModifiedBy TEXT,
    ModifiedDate TEXT,
    TenantId TEXT,
    SyncTransactionId TEXT,
    Version TEXT,
    Deleted INTEGER DEFAULT 0
);

CREATE TABLE ChatActiveMentionMember (
    ChatActiveMentionMemberId TEXT PRIMARY KEY,
    ChatThreadId TEXT,
    ChatMessageId TEXT,
    UserId TEXT,
    CreatedBy TEXT,
    CreatedDate TEXT,
    ModifiedBy TEXT,
    ModifiedDate TEXT,
    TenantId TEXT,
    DeviceId TEXT,
    SyncTransactionId TEXT,
    Version TEXT,
    Deleted INTEGER DEFAULT 0
);

-- Unsent text of the compose bar, one row per thread or entity.
CREATE TABLE ComposebarState (
    SourceId TEXT PRIMARY KEY,
    SourceType INTEGER,
    ComposebarText TEXT,
    MessageType INTEGER,
    MentionJson TEXT,
    MessageSortOrder INTEGER,
    URLPreviewThumbnail TEXT,
    URLPreviewTitle TEXT,
    URLPreviewDescription TEXT,
    URLPreviewURL TEXT,
    ParentMessageJson TEXT
);

-- Tasks -----------------------------------------------------------------------------------------

CREATE TABLE TMTask (
    TaskId TEXT PRIMARY KEY,
    Title TEXT,
    Description TEXT,
    Type INTEGER,
    Status INTEGER,
    Priority INTEGER,
    StartDate TEXT,
    DueDate TEXT,
    CompletionDate TEXT,
    OwnerId TEXT,
    DefaultChatRoomId TEXT,
    CheckList INTEGER,
    CreatedDate TEXT,
    CreatedBy TEXT,
    ModifiedDate TEXT,
    ModifiedBy TEXT,
    TenantId TEXT,
    SyncTransactionId TEXT,
    Version TEXT
);

CREATE TABLE TMTaskMember (
    TaskMemberId TEXT PRIMARY KEY,
    TaskId TEXT,
    MemberId TEXT,
    MemberType INTEGER,
    AssignedTo INTEGER,
    Owner INTEGER,
    Deleted INTEGER,
    CreatedDate TEXT,
    CreatedBy TEXT,
    ModifiedDate TEXT,
    ModifiedBy TEXT,
    TenantId TEXT,
    SyncTransactionId TEXT,
    Version TEXT
);

CREATE TABLE TMTaskCheckListItem (
    TaskCheckListItemId TEXT PRIMARY KEY,
    TaskId TEXT,
    Title TEXT,
    Checked INTEGER,
    SortOrder INTEGER,
    CompletedDate TEXT,
    CreatedDate TEXT,
    CreatedBy TEXT,
    ModifiedDate TEXT,
    ModifiedBy TEXT,
    TenantId TEXT,
    SyncTransactionId TEXT,
    Version TEXT
);

CREATE TABLE TMTaskEventLog (
    TaskEventLogId TEXT PRIMARY KEY,
    TaskId TEXT,
    EventText TEXT,
    EventType INTEGER,
    CreatedDate TEXT,
    CreatedBy TEXT,
    ModifiedDate TEXT,
    ModifiedBy TEXT,
    TenantId TEXT,
    SyncTransactionId TEXT,
    Version TEXT
);

CREATE TABLE TMTaskNote (
    TaskNoteId TEXT PRIMARY KEY,
    TaskId TEXT,
    NoteText TEXT,
    NoteOwnerId TEXT,
    CreatedDate TEXT,
    CreatedBy TEXT,
    ModifiedDate TEXT,
    ModifiedBy TEXT,
    TenantId TEXT,
    SyncTransactionId TEXT,
    Version TEXT
);

CREATE TABLE TMTaskStar (
    TaskStarId TEXT PRIMARY KEY,
    TaskId TEXT,
    EmployeeId TEXT,
    CreatedDate TEXT,
    CreatedBy TEXT,
    ModifiedDate TEXT,
    ModifiedBy TEXT,
    TenantId TEXT,
    SyncTransactionId TEXT,
    Version TEXT
);

-- Documents -------------------------------------------------------------------------------------

CREATE TABLE DMDocument (
    DocumentId TEXT PRIMARY KEY,
    OwnerEntityType INTEGER,
    OwnerEntityId TEXT,
    ThumbnailId TEXT,
    FileName TEXT,
    FileExtension TEXT,
    FileSizeinKB INTEGER,
    PhysicalPath TEXT,
    VersionNumber INTEGER,
    Description TEXT,
    FileStorageId TEXT,
    StorageType INTEGER,
    Deleted INTEGER,
    ParentDeleted INTEGER,
    Title TEXT,
    TenantId TEXT,
    CreatedBy TEXT,
    CreatedDate TEXT,
    ModifiedBy TEXT,
    ModifiedDate TEXT,
    SyncTransactionId TEXT,
    DeviceId TEXT,
    Base64String TEXT
);

CREATE TABLE DMThumbnail (
    ThumbnailId TEXT PRIMARY KEY,
    OwnerEntityType INTEGER,
    OwnerEntityId TEXT,
    FileName TEXT,
    FileExtension TEXT,
    FileSizeinKB INTEGER,
    Height INTEGER,
    Width INTEGER,
    Duration TEXT,
    MediaType INTEGER,
    DocumentFileName TEXT,
    DocumentId TEXT,
    TenantId TEXT,
    CreatedBy TEXT,
    CreatedDate TEXT,
    ModifiedBy TEXT,
    ModifiedDate TEXT,
    SyncTransactionId TEXT,
    DeviceId TEXT,
    Base64String TEXT
);

CREATE TABLE DMFolder (
    FolderId TEXT PRIMARY KEY,
    FolderName TEXT,
    FolderType INTEGER,
    ParentFolderId TEXT,
    FileCount INTEGER,
    Deleted INTEGER DEFAULT 0,
    ParentDeleted INTEGER DEFAULT 0,
    TenantId TEXT,
    CreatedBy TEXT,
    CreatedDate TEXT,
    ModifiedBy TEXT,
    ModifiedDate TEXT,
    SyncTransactionId TEXT,
    DeviceId TEXT,
    Version TEXT
);

CREATE TABLE DMDocumentFolderLinking (
    DocumentFolderLinkingId TEXT PRIMARY KEY,
    UserId TEXT,
    DocumentId TEXT,
    FolderId TEXT,
    FolderType INTEGER,
    TenantId TEXT,
    CreatedBy TEXT,
    CreatedDate TEXT,
    ModifiedBy TEXT,
    ModifiedDate TEXT,
    SyncTransactionId TEXT,
    DeviceId TEXT,
    Version TEXT
);

CREATE TABLE DMDocumentStar (
    DocumentStarId TEXT PRIMARY KEY,
    DocumentId TEXT,
    UserId TEXT,
    TenantId TEXT,
    CreatedBy TEXT,
    CreatedDate TEXT,
    ModifiedBy TEXT,
    ModifiedDate TEXT,
    SyncTransactionId TEXT,
    DeviceId TEXT,
    Version TEXT
);

CREATE TABLE DMDocumentUser (
    DocumentUserId TEXT PRIMARY KEY,
    UserId TEXT,
    RoleId TEXT,
    DocumentId TEXT,
    LinkedEntityId TEXT,
    LinkedEntityType INTEGER,
    LinkedEntityName TEXT,
    LinkedGroupMemberType INTEGER,
    LinkedGroupMemberId TEXT,
    LinkedGroupMemberName TEXT,
    TenantId TEXT,
    CreatedBy TEXT,
    CreatedDate TEXT,
    ModifiedBy TEXT,
    ModifiedDate TEXT,
    SyncTransactionId TEXT,
    DeviceId TEXT,
    Version TEXT
);

CREATE TABLE DMDocumentVersion (
    DocumentVersionId TEXT PRIMARY KEY,
    DocumentId TEXT,
    PhysicalPath TEXT,
    VersionNumber INTEGER,
    OwnerEntityType INTEGER,
    OwnerEntityId TEXT,
    ThumbnailId TEXT,
    FileName TEXT,
    FileExtension TEXT,
    FileSizeinKB INTEGER,
    StorageType INTEGER,
    FileStorageId TEXT,
    Title TEXT,
    TenantId TEXT,
    CreatedBy TEXT,
    CreatedDate TEXT,
    ModifiedBy TEXT,
    ModifiedDate TEXT,
    SyncTransactionId TEXT,
    DeviceId TEXT,
    Version TEXT
);

CREATE TABLE DMComment (
    CommentId TEXT PRIMARY KEY,
    CommentText TEXT,
    DocumentId TEXT,
    AuthorId TEXT,
    FileStorageId TEXT,
    VersionNumber INTEGER,
    TenantId TEXT,
    CreatedBy TEXT,
    CreatedDate TEXT,
    ModifiedBy TEXT,
    ModifiedDate TEXT,
    SyncTransactionId TEXT,
    DeviceId TEXT,
    Version TEXT
);

-- Views -----------------------------------------------------------------------------------------

-- People, teams, departments and locations with their picture. Deleted = 1 rows stand for
-- participants removed from the tenant (EDDeletedParticipant, by ReceiverType 1, 3, 5, 6), so
-- that old messages, posts and room members can still show a name.
CREATE VIEW vEDEmployee AS
    SELECT e.EmployeeId, e.UserId, e.FirstName, e.LastName, e.FullName, e.NickName, e.JobTitle,
        e.DepartmentId, e.LocationId, e.TenantId, t.ThumbnailId, t.FileName, t.ModifiedDate, 0 AS Deleted
    FROM EDEmployee e LEFT JOIN PFThumbnail t ON t.OwnerEntityId = e.EmployeeId
    UNION ALL
    SELECT NULL, p.ParticipantId, p.ParticipantFirstName, p.ParticipantLastName, p.ParticipantName, NULL, NULL,
        NULL, NULL, p.TenantId, NULL, NULL, p.ModifiedDate, 1
    FROM EDDeletedParticipant p WHERE p.ParticipantType = 1;

CREATE VIEW vEDTeam AS
    SELECT d.TeamId, d.Name, d.Manager, d.DefaultChatRoomId, d.TenantId, t.ThumbnailId, t.FileName, t.ModifiedDate, 0 AS Deleted
    FROM EDTeam d LEFT JOIN PFThumbnail t ON t.OwnerEntityId = d.TeamId
    UNION ALL
    SELECT p.ParticipantId, p.ParticipantName, NULL, NULL, p.TenantId, NULL, NULL, p.ModifiedDate, 1
    FROM EDDeletedParticipant p WHERE p.ParticipantType = 3;

CREATE VIEW vEDDepartment AS
    SELECT d.DepartmentId, d.Name AS DepartmentName, d.Manager, d.DefaultChatRoomId, d.TenantId, t.ThumbnailId, t.FileName, t.ModifiedDate, 0 AS Deleted
    FROM EDDepartment d LEFT JOIN PFThumbnail t ON t.OwnerEntityId = d.DepartmentId
    UNION ALL
    SELECT p.ParticipantId, p.ParticipantName, NULL, NULL, p.TenantId, NULL, NULL, p.ModifiedDate, 1
    FROM EDDeletedParticipant p WHERE p.ParticipantType = 5;

CREATE VIEW vEDLocation AS
    SELECT d.LocationId, d.Name AS LocationName, d.Manager, d.DefaultChatRoomId, d.TenantId, t.ThumbnailId, t.FileName, t.ModifiedDate, 0 AS Deleted
    FROM EDLocation d LEFT JOIN PFThumbnail t ON t.OwnerEntityId = d.LocationId
    UNION ALL
    SELECT p.ParticipantId, p.ParticipantName, NULL, NULL, p.TenantId, NULL, NULL, p.ModifiedDate, 1
    FROM EDDeletedParticipant p WHERE p.ParticipantType = 6;

-- The users a chat message mentions: users named directly (EntityType 1), the members of a
-- mentioned team, department or location, and the active members of a pseudo mention.
CREATE VIEW vChatMentionUsers AS
    SELECT m.ChatMessageId, m.EntityId, m.EntityType, m.EntityId AS MentionUserId
    FROM ChatMentionMember m WHERE m.EntityType = 1
    UNION
    SELECT m.ChatMessageId, m.EntityId, m.EntityType, e.UserId
    FROM ChatMentionMember m JOIN EDTeamMember tm ON m.EntityType = 3 AND tm.TeamId = m.EntityId
        JOIN EDEmployee e ON e.EmployeeId = tm.EmployeeId
    UNION
    SELECT m.ChatMessageId, m.EntityId, m.EntityType, e.UserId
    FROM ChatMentionMember m JOIN EDEmployee e
        ON (m.EntityType = 5 AND e.DepartmentId = m.EntityId) OR (m.EntityType = 6 AND e.LocationId = m.EntityId)
    UNION
    SELECT a.ChatMessageId, a.UserId, 1, a.UserId
    FROM ChatActiveMentionMember a;

-- The employees a task reaches: members named directly (MemberType 1001, MemberId is an EmployeeId)
-- and the employees of a member team, department or location.
CREATE VIEW vTaskMember AS
    SELECT tm.TaskId, tm.MemberId AS TaskEmployeeId, tm.AssignedTo, tm.Owner
    FROM TMTaskMember tm WHERE tm.MemberType = 1001
    UNION
    SELECT tm.TaskId, etm.EmployeeId, tm.AssignedTo, tm.Owner
    FROM TMTaskMember tm JOIN EDTeamMember etm ON tm.MemberType = 1004 AND etm.TeamId = tm.MemberId
    UNION
    SELECT tm.TaskId, e.EmployeeId, tm.AssignedTo, tm.Owner
    FROM TMTaskMember tm JOIN EDEmployee e
        ON (tm.MemberType = 1002 AND e.DepartmentId = tm.MemberId) OR (tm.MemberType = 1003 AND e.LocationId = tm.MemberId);

-- The tasks under the older task module's names (employeedirectory.Task), which the global search
-- reads.
CREATE VIEW TMTasks AS
    SELECT TaskId, Title, Description, DueDate, Status AS TaskStatus, TenantId, CreatedBy, CreatedDate, ModifiedBy, ModifiedDate
    FROM TMTask;

-- Triggers --------------------------------------------------------------------------------------

-- Every new thread gets its cache row, and a new unread receiver row recounts the thread's unread
-- messages the way ChatMessageReceiverData does.
CREATE TRIGGER ChatThreadCacheInsert AFTER INSERT ON ChatThread BEGIN
    INSERT OR IGNORE INTO ChatThreadCache (ThreadId) VALUES (NEW.ChatThreadId);
END;

-- A new message becomes its thread's last message, unless a newer one is already there.
CREATE TRIGGER ChatThreadCacheLastMessage AFTER INSERT ON ChatMessage BEGIN
    UPDATE ChatThreadCache SET LastMessageId = NEW.ChatMessageId, LastMessageDate = NEW.CreatedDate
    WHERE ThreadId = NEW.ChatThreadId COLLATE NOCASE
        AND (LastMessageDate IS NULL OR LastMessageDate = '' OR LastMessageDate <= NEW.CreatedDate);
END;

CREATE TRIGGER ChatThreadCacheUnreadCount AFTER INSERT ON ChatMessageReceiver
WHEN NEW.ReadDate IS NULL OR NEW.ReadDate = '' BEGIN
    UPDATE ChatThreadCache SET UnreadCount = (SELECT Count(1) FROM ChatMessageReceiver cmr
        INNER JOIN ChatMessage cm ON cm.ChatMessageId = cmr.ChatMessageId
        WHERE cmr.ChatThreadId = NEW.ChatThreadId AND (cm.MessageType = 1 OR cm.MessageType = 2)
        AND cmr.ReceiverId = NEW.ReceiverId AND (cmr.ReadDate = '' OR cmr.ReadDate IS NULL))
    WHERE ThreadId = NEW.ChatThreadId;
END;

-- What a sync trigger records; the row gets the device id, the change number and the time here.
CREATE VIEW SyncChange AS SELECT TableName, PKName, PKValue, OpType, ColName, ColValue FROM SyncItemLog;

CREATE TRIGGER SyncChangeInsert INSTEAD OF INSERT ON SyncChange BEGIN
    INSERT INTO SyncItemLog (DeviceId, TableName, PKName, PKValue, OpType, ColName, ColValue, SyncRowId, CreatedTime)
    SELECT DeviceId, NEW.TableName, NEW.PKName, NEW.PKValue, NEW.OpType, NEW.ColName, NEW.ColValue,
        LastSyncRowId, strftime('%Y-%m-%dT%H:%M:%f', 'now')
    FROM SyncTriggerData WHERE PK = 'IdData';
END;

-- Sync triggers: one change number per inserted, updated or deleted row of a synced table.
CREATE TRIGGER PFTenantSyncInsert AFTER INSERT ON PFTenant BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'PFTenant', 'TenantId', NEW.TenantId, 'insert', n, v FROM (
        SELECT 'TenantId' n, NEW.TenantId v UNION ALL SELECT 'Name', NEW.Name
        UNION ALL SELECT 'PrimaryUserId', NEW.PrimaryUserId UNION ALL SELECT 'Deleted', NEW.Deleted
        UNION ALL SELECT 'CreatedBy', NEW.CreatedBy UNION ALL SELECT 'CreatedDate', NEW.CreatedDate
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate);
END;

CREATE TRIGGER PFTenantSyncUpdate AFTER UPDATE ON PFTenant BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'PFTenant', 'TenantId', NEW.TenantId, 'Update', n, v FROM (
        SELECT 'TenantId' n, NEW.TenantId v, OLD.TenantId o
        UNION ALL SELECT 'Name', NEW.Name, OLD.Name
        UNION ALL SELECT 'PrimaryUserId', NEW.PrimaryUserId, OLD.PrimaryUserId
        UNION ALL SELECT 'Deleted', NEW.Deleted, OLD.Deleted
        UNION ALL SELECT 'CreatedBy', NEW.CreatedBy, OLD.CreatedBy
        UNION ALL SELECT 'CreatedDate', NEW.CreatedDate, OLD.CreatedDate
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy, OLD.ModifiedBy
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate, OLD.ModifiedDate) WHERE o IS NOT v;
END;

CREATE TRIGGER PFTenantSyncDelete AFTER DELETE ON PFTenant BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange VALUES ('PFTenant', 'TenantId', OLD.TenantId, 'delete', 'TenantId', OLD.TenantId);
END;

CREATE TRIGGER PFTenantUserSyncInsert AFTER INSERT ON PFTenantUser BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'PFTenantUser', 'UserId', NEW.UserId, 'insert', n, v FROM (
        SELECT 'UserId' n, NEW.UserId v UNION ALL SELECT 'TenantId', NEW.TenantId
        UNION ALL SELECT 'FullName', NEW.FullName UNION ALL SELECT 'LoginEmail', NEW.LoginEmail
        UNION ALL SELECT 'SetPassword', NEW.SetPassword
        UNION ALL SELECT 'AccountAdmin', NEW.AccountAdmin
        UNION ALL SELECT 'SystemAdmin', NEW.SystemAdmin
        UNION ALL SELECT 'IANATimeZoneId', NEW.IANATimeZoneId
        UNION ALL SELECT 'IANATimeZoneOffset', NEW.IANATimeZoneOffset
        UNION ALL SELECT 'Latitude', NEW.Latitude UNION ALL SELECT 'Longitude', NEW.Longitude
        UNION ALL SELECT 'CreatedBy', NEW.CreatedBy UNION ALL SELECT 'CreatedDate', NEW.CreatedDate
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate);
END;

CREATE TRIGGER PFTenantUserSyncUpdate AFTER UPDATE ON PFTenantUser BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'PFTenantUser', 'UserId', NEW.UserId, 'Update', n, v FROM (
        SELECT 'UserId' n, NEW.UserId v, OLD.UserId o
        UNION ALL SELECT 'TenantId', NEW.TenantId, OLD.TenantId
        UNION ALL SELECT 'FullName', NEW.FullName, OLD.FullName
        UNION ALL SELECT 'LoginEmail', NEW.LoginEmail, OLD.LoginEmail
        UNION ALL SELECT 'SetPassword', NEW.SetPassword, OLD.SetPassword
        UNION ALL SELECT 'AccountAdmin', NEW.AccountAdmin, OLD.AccountAdmin
        UNION ALL SELECT 'SystemAdmin', NEW.SystemAdmin, OLD.SystemAdmin
        UNION ALL SELECT 'IANATimeZoneId', NEW.IANATimeZoneId, OLD.IANATimeZoneId
        UNION ALL SELECT 'IANATimeZoneOffset', NEW.IANATimeZoneOffset, OLD.IANATimeZoneOffset
        UNION ALL SELECT 'Latitude', NEW.Latitude, OLD.Latitude
        UNION ALL SELECT 'Longitude', NEW.Longitude, OLD.Longitude
        UNION ALL SELECT 'CreatedBy', NEW.CreatedBy, OLD.CreatedBy
        UNION ALL SELECT 'CreatedDate', NEW.CreatedDate, OLD.CreatedDate
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy, OLD.ModifiedBy
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate, OLD.ModifiedDate) WHERE o IS NOT v;
END;

CREATE TRIGGER PFTenantUserSyncDelete AFTER DELETE ON PFTenantUser BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange VALUES ('PFTenantUser', 'UserId', OLD.UserId, 'delete', 'UserId', OLD.UserId);
END;

CREATE TRIGGER PFRoleLinkingSyncInsert AFTER INSERT ON PFRoleLinking BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'PFRoleLinking', 'RoleLinkingId', NEW.RoleLinkingId, 'insert', n, v FROM (
        SELECT 'RoleLinkingId' n, NEW.RoleLinkingId v UNION ALL SELECT 'UserId', NEW.UserId
        UNION ALL SELECT 'RoleId', NEW.RoleId UNION ALL SELECT 'Version', NEW.Version
        UNION ALL SELECT 'CreatedDate', NEW.CreatedDate UNION ALL SELECT 'CreatedBy', NEW.CreatedBy
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy UNION ALL SELECT 'EntityId', NEW.EntityId
        UNION ALL SELECT 'TenantId', NEW.TenantId UNION ALL SELECT 'EntityType', NEW.EntityType);
END;

CREATE TRIGGER PFRoleLinkingSyncUpdate AFTER UPDATE ON PFRoleLinking BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'PFRoleLinking', 'RoleLinkingId', NEW.RoleLinkingId, 'Update', n, v FROM (
        SELECT 'RoleLinkingId' n, NEW.RoleLinkingId v, OLD.RoleLinkingId o
        UNION ALL SELECT 'UserId', NEW.UserId, OLD.UserId
        UNION ALL SELECT 'RoleId', NEW.RoleId, OLD.RoleId
        UNION ALL SELECT 'Version', NEW.Version, OLD.Version
        UNION ALL SELECT 'CreatedDate', NEW.CreatedDate, OLD.CreatedDate
        UNION ALL SELECT 'CreatedBy', NEW.CreatedBy, OLD.CreatedBy
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate, OLD.ModifiedDate
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy, OLD.ModifiedBy
        UNION ALL SELECT 'EntityId', NEW.EntityId, OLD.EntityId
        UNION ALL SELECT 'TenantId', NEW.TenantId, OLD.TenantId
        UNION ALL SELECT 'EntityType', NEW.EntityType, OLD.EntityType) WHERE o IS NOT v;
END;

CREATE TRIGGER PFRoleLinkingSyncDelete AFTER DELETE ON PFRoleLinking BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange VALUES ('PFRoleLinking', 'RoleLinkingId', OLD.RoleLinkingId, 'delete', 'RoleLinkingId', OLD.RoleLinkingId);
END;

CREATE TRIGGER PFRolePermissionSyncInsert AFTER INSERT ON PFRolePermission BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'PFRolePermission', 'RolePermissionId', NEW.RolePermissionId, 'insert', n, v FROM (
        SELECT 'RolePermissionId' n, NEW.RolePermissionId v UNION ALL SELECT 'RoleId', NEW.RoleId
        UNION ALL SELECT 'ApplicationId', NEW.ApplicationId
        UNION ALL SELECT 'EntityType', NEW.EntityType UNION ALL SELECT 'ViewOp', NEW.ViewOp
        UNION ALL SELECT 'AddOp', NEW.AddOp UNION ALL SELECT 'UpdateOp', NEW.UpdateOp
        UNION ALL SELECT 'DeleteOp', NEW.DeleteOp UNION ALL SELECT 'TenantId', NEW.TenantId
        UNION ALL SELECT 'CreatedBy', NEW.CreatedBy UNION ALL SELECT 'CreatedDate', NEW.CreatedDate
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate);
END;

CREATE TRIGGER PFRolePermissionSyncUpdate AFTER UPDATE ON PFRolePermission BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'PFRolePermission', 'RolePermissionId', NEW.RolePermissionId, 'Update', n, v FROM (
        SELECT 'RolePermissionId' n, NEW.RolePermissionId v, OLD.RolePermissionId o
        UNION ALL SELECT 'RoleId', NEW.RoleId, OLD.RoleId
        UNION ALL SELECT 'ApplicationId', NEW.ApplicationId, OLD.ApplicationId
        UNION ALL SELECT 'EntityType', NEW.EntityType, OLD.EntityType
        UNION ALL SELECT 'ViewOp', NEW.ViewOp, OLD.ViewOp
        UNION ALL SELECT 'AddOp', NEW.AddOp, OLD.AddOp
        UNION ALL SELECT 'UpdateOp', NEW.UpdateOp, OLD.UpdateOp
        UNION ALL SELECT 'DeleteOp', NEW.DeleteOp, OLD.DeleteOp
        UNION ALL SELECT 'TenantId', NEW.TenantId, OLD.TenantId
        UNION ALL SELECT 'CreatedBy', NEW.CreatedBy, OLD.CreatedBy
        UNION ALL SELECT 'CreatedDate', NEW.CreatedDate, OLD.CreatedDate
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy, OLD.ModifiedBy
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate, OLD.ModifiedDate) WHERE o IS NOT v;
END;

CREATE TRIGGER PFRolePermissionSyncDelete AFTER DELETE ON PFRolePermission BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange VALUES ('PFRolePermission', 'RolePermissionId', OLD.RolePermissionId, 'delete', 'RolePermissionId', OLD.RolePermissionId);
END;

CREATE TRIGGER PFCommunicationSyncInsert AFTER INSERT ON PFCommunication BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'PFCommunication', 'CommunicationId', NEW.CommunicationId, 'insert', n, v FROM (
        SELECT 'CommunicationId' n, NEW.CommunicationId v
        UNION ALL SELECT 'OwnerEntityId', NEW.OwnerEntityId
        UNION ALL SELECT 'OwnerEntityType', NEW.OwnerEntityType
        UNION ALL SELECT 'CommunicationType', NEW.CommunicationType
        UNION ALL SELECT 'CommunicationSubType', NEW.CommunicationSubType
        UNION ALL SELECT 'Value', NEW.Value UNION ALL SELECT 'GroupBy', NEW.GroupBy
        UNION ALL SELECT 'ApplicationId', NEW.ApplicationId
        UNION ALL SELECT 'TenantId', NEW.TenantId UNION ALL SELECT 'CreatedBy', NEW.CreatedBy
        UNION ALL SELECT 'CreatedDate', NEW.CreatedDate
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate);
END;

CREATE TRIGGER PFCommunicationSyncUpdate AFTER UPDATE ON PFCommunication BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'PFCommunication', 'CommunicationId', NEW.CommunicationId, 'Update', n, v FROM (
        SELECT 'CommunicationId' n, NEW.CommunicationId v, OLD.CommunicationId o
        UNION ALL SELECT 'OwnerEntityId', NEW.OwnerEntityId, OLD.OwnerEntityId
        UNION ALL SELECT 'OwnerEntityType', NEW.OwnerEntityType, OLD.OwnerEntityType
        UNION ALL SELECT 'CommunicationType', NEW.CommunicationType, OLD.CommunicationType
        UNION ALL SELECT 'CommunicationSubType', NEW.CommunicationSubType, OLD.CommunicationSubType
        UNION ALL SELECT 'Value', NEW.Value, OLD.Value
        UNION ALL SELECT 'GroupBy', NEW.GroupBy, OLD.GroupBy
        UNION ALL SELECT 'ApplicationId', NEW.ApplicationId, OLD.ApplicationId
        UNION ALL SELECT 'TenantId', NEW.TenantId, OLD.TenantId
        UNION ALL SELECT 'CreatedBy', NEW.CreatedBy, OLD.CreatedBy
        UNION ALL SELECT 'CreatedDate', NEW.CreatedDate, OLD.CreatedDate
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy, OLD.ModifiedBy
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate, OLD.ModifiedDate) WHERE o IS NOT v;
END;

CREATE TRIGGER PFCommunicationSyncDelete AFTER DELETE ON PFCommunication BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange VALUES ('PFCommunication', 'CommunicationId', OLD.CommunicationId, 'delete', 'CommunicationId', OLD.CommunicationId);
END;

CREATE TRIGGER PFAddressSyncInsert AFTER INSERT ON PFAddress BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'PFAddress', 'AddressId', NEW.AddressId, 'insert', n, v FROM (
        SELECT 'AddressId' n, NEW.AddressId v UNION ALL SELECT 'OwnerEntityId', NEW.OwnerEntityId
        UNION ALL SELECT 'OwnerEntityType', NEW.OwnerEntityType
        UNION ALL SELECT 'Address1', NEW.Address1 UNION ALL SELECT 'Latitude', NEW.Latitude
        UNION ALL SELECT 'Longitude', NEW.Longitude
        UNION ALL SELECT 'ApplicationId', NEW.ApplicationId
        UNION ALL SELECT 'TenantId', NEW.TenantId UNION ALL SELECT 'CreatedBy', NEW.CreatedBy
        UNION ALL SELECT 'CreatedDate', NEW.CreatedDate
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate);
END;

CREATE TRIGGER PFAddressSyncUpdate AFTER UPDATE ON PFAddress BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'PFAddress', 'AddressId', NEW.AddressId, 'Update', n, v FROM (
        SELECT 'AddressId' n, NEW.AddressId v, OLD.AddressId o
        UNION ALL SELECT 'OwnerEntityId', NEW.OwnerEntityId, OLD.OwnerEntityId
        UNION ALL SELECT 'OwnerEntityType', NEW.OwnerEntityType, OLD.OwnerEntityType
        UNION ALL SELECT 'Address1', NEW.Address1, OLD.Address1
        UNION ALL SELECT 'Latitude', NEW.Latitude, OLD.Latitude
        UNION ALL SELECT 'Longitude', NEW.Longitude, OLD.Longitude
        UNION ALL SELECT 'ApplicationId', NEW.ApplicationId, OLD.ApplicationId
        UNION ALL SELECT 'TenantId', NEW.TenantId, OLD.TenantId
        UNION ALL SELECT 'CreatedBy', NEW.CreatedBy, OLD.CreatedBy
        UNION ALL SELECT 'CreatedDate', NEW.CreatedDate, OLD.CreatedDate
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy, OLD.ModifiedBy
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate, OLD.ModifiedDate) WHERE o IS NOT v;
END;

CREATE TRIGGER PFAddressSyncDelete AFTER DELETE ON PFAddress BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange VALUES ('PFAddress', 'AddressId', OLD.AddressId, 'delete', 'AddressId', OLD.AddressId);
END;

CREATE TRIGGER PFUserEntityLinkSyncInsert AFTER INSERT ON PFUserEntityLink BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'PFUserEntityLink', 'UserEntityLinkId', NEW.UserEntityLinkId, 'insert', n, v FROM (
        SELECT 'UserEntityLinkId' n, NEW.UserEntityLinkId v UNION ALL SELECT 'UserId', NEW.UserId
        UNION ALL SELECT 'EntityId', NEW.EntityId UNION ALL SELECT 'EntityType', NEW.EntityType
        UNION ALL SELECT 'LinkType', NEW.LinkType UNION ALL SELECT 'SortOrder', NEW.SortOrder
        UNION ALL SELECT 'TenantId', NEW.TenantId UNION ALL SELECT 'CreatedBy', NEW.CreatedBy
        UNION ALL SELECT 'CreatedDate', NEW.CreatedDate
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate);
END;

CREATE TRIGGER PFUserEntityLinkSyncUpdate AFTER UPDATE ON PFUserEntityLink BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'PFUserEntityLink', 'UserEntityLinkId', NEW.UserEntityLinkId, 'Update', n, v FROM (
        SELECT 'UserEntityLinkId' n, NEW.UserEntityLinkId v, OLD.UserEntityLinkId o
        UNION ALL SELECT 'UserId', NEW.UserId, OLD.UserId
        UNION ALL SELECT 'EntityId', NEW.EntityId, OLD.EntityId
        UNION ALL SELECT 'EntityType', NEW.EntityType, OLD.EntityType
        UNION ALL SELECT 'LinkType', NEW.LinkType, OLD.LinkType
        UNION ALL SELECT 'SortOrder', NEW.SortOrder, OLD.SortOrder
        UNION ALL SELECT 'TenantId', NEW.TenantId, OLD.TenantId
        UNION ALL SELECT 'CreatedBy', NEW.CreatedBy, OLD.CreatedBy
        UNION ALL SELECT 'CreatedDate', NEW.CreatedDate, OLD.CreatedDate
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy, OLD.ModifiedBy
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate, OLD.ModifiedDate) WHERE o IS NOT v;
END;

CREATE TRIGGER PFUserEntityLinkSyncDelete AFTER DELETE ON PFUserEntityLink BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange VALUES ('PFUserEntityLink', 'UserEntityLinkId', OLD.UserEntityLinkId, 'delete', 'UserEntityLinkId', OLD.UserEntityLinkId);
END;

CREATE TRIGGER PFUserPreferenceSyncInsert AFTER INSERT ON PFUserPreference BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'PFUserPreference', 'UserPreferenceId', NEW.UserPreferenceId, 'insert', n, v FROM (
        SELECT 'UserPreferenceId' n, NEW.UserPreferenceId v UNION ALL SELECT 'UserId', NEW.UserId
        UNION ALL SELECT 'ApplicationId', NEW.ApplicationId
        UNION ALL SELECT 'PreferenceName1', NEW.PreferenceName1
        UNION ALL SELECT 'PreferenceName2', NEW.PreferenceName2
        UNION ALL SELECT 'DataValue', NEW.DataValue UNION ALL SELECT 'TenantId', NEW.TenantId
        UNION ALL SELECT 'CreatedBy', NEW.CreatedBy UNION ALL SELECT 'CreatedDate', NEW.CreatedDate
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate);
END;

CREATE TRIGGER PFUserPreferenceSyncUpdate AFTER UPDATE ON PFUserPreference BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'PFUserPreference', 'UserPreferenceId', NEW.UserPreferenceId, 'Update', n, v FROM (
        SELECT 'UserPreferenceId' n, NEW.UserPreferenceId v, OLD.UserPreferenceId o
        UNION ALL SELECT 'UserId', NEW.UserId, OLD.UserId
        UNION ALL SELECT 'ApplicationId', NEW.ApplicationId, OLD.ApplicationId
        UNION ALL SELECT 'PreferenceName1', NEW.PreferenceName1, OLD.PreferenceName1
        UNION ALL SELECT 'PreferenceName2', NEW.PreferenceName2, OLD.PreferenceName2
        UNION ALL SELECT 'DataValue', NEW.DataValue, OLD.DataValue
        UNION ALL SELECT 'TenantId', NEW.TenantId, OLD.TenantId
        UNION ALL SELECT 'CreatedBy', NEW.CreatedBy, OLD.CreatedBy
        UNION ALL SELECT 'CreatedDate', NEW.CreatedDate, OLD.CreatedDate
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy, OLD.ModifiedBy
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate, OLD.ModifiedDate) WHERE o IS NOT v;
END;

CREATE TRIGGER PFUserPreferenceSyncDelete AFTER DELETE ON PFUserPreference BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange VALUES ('PFUserPreference', 'UserPreferenceId', OLD.UserPreferenceId, 'delete', 'UserPreferenceId', OLD.UserPreferenceId);
END;

CREATE TRIGGER PFEntityFieldDefinationSyncInsert AFTER INSERT ON PFEntityFieldDefination BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'PFEntityFieldDefination', 'EntityFieldDefinationId', NEW.EntityFieldDefinationId, 'insert', n, v FROM (
        SELECT 'EntityFieldDefinationId' n, NEW.EntityFieldDefinationId v
        UNION ALL SELECT 'FieldType', NEW.FieldType UNION ALL SELECT 'TenantId', NEW.TenantId
        UNION ALL SELECT 'CreatedBy', NEW.CreatedBy UNION ALL SELECT 'CreatedDate', NEW.CreatedDate
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate);
END;

CREATE TRIGGER PFEntityFieldDefinationSyncUpdate AFTER UPDATE ON PFEntityFieldDefination BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'PFEntityFieldDefination', 'EntityFieldDefinationId', NEW.EntityFieldDefinationId, 'Update', n, v FROM (
        SELECT 'EntityFieldDefinationId' n, NEW.EntityFieldDefinationId v, OLD.EntityFieldDefinationId o
        UNION ALL SELECT 'FieldType', NEW.FieldType, OLD.FieldType
        UNION ALL SELECT 'TenantId', NEW.TenantId, OLD.TenantId
        UNION ALL SELECT 'CreatedBy', NEW.CreatedBy, OLD.CreatedBy
        UNION ALL SELECT 'CreatedDate', NEW.CreatedDate, OLD.CreatedDate
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy, OLD.ModifiedBy
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate, OLD.ModifiedDate) WHERE o IS NOT v;
END;

CREATE TRIGGER PFEntityFieldDefinationSyncDelete AFTER DELETE ON PFEntityFieldDefination BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange VALUES ('PFEntityFieldDefination', 'EntityFieldDefinationId', OLD.EntityFieldDefinationId, 'delete', 'EntityFieldDefinationId', OLD.EntityFieldDefinationId);
END;

CREATE TRIGGER PFUDFValueSyncInsert AFTER INSERT ON PFUDFValue BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'PFUDFValue', 'UDFValueId', NEW.UDFValueId, 'insert', n, v FROM (
        SELECT 'UDFValueId' n, NEW.UDFValueId v
        UNION ALL SELECT 'EntityFieldDefinationId', NEW.EntityFieldDefinationId
        UNION ALL SELECT 'OwnerEntityId', NEW.OwnerEntityId
        UNION ALL SELECT 'UDFString', NEW.UDFString UNION ALL SELECT 'UDFInt', NEW.UDFInt
        UNION ALL SELECT 'UDFFloat', NEW.UDFFloat UNION ALL SELECT 'UDFDate', NEW.UDFDate
        UNION ALL SELECT 'UDFBool', NEW.UDFBool UNION ALL SELECT 'UDFGUID', NEW.UDFGUID
        UNION ALL SELECT 'TenantId', NEW.TenantId UNION ALL SELECT 'CreatedBy', NEW.CreatedBy
        UNION ALL SELECT 'CreatedDate', NEW.CreatedDate
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate);
END;

CREATE TRIGGER PFUDFValueSyncUpdate AFTER UPDATE ON PFUDFValue BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'PFUDFValue', 'UDFValueId', NEW.UDFValueId, 'Update', n, v FROM (
        SELECT 'UDFValueId' n, NEW.UDFValueId v, OLD.UDFValueId o
        UNION ALL SELECT 'EntityFieldDefinationId', NEW.EntityFieldDefinationId, OLD.EntityFieldDefinationId
        UNION ALL SELECT 'OwnerEntityId', NEW.OwnerEntityId, OLD.OwnerEntityId
        UNION ALL SELECT 'UDFString', NEW.UDFString, OLD.UDFString
        UNION ALL SELECT 'UDFInt', NEW.UDFInt, OLD.UDFInt
        UNION ALL SELECT 'UDFFloat', NEW.UDFFloat, OLD.UDFFloat
        UNION ALL SELECT 'UDFDate', NEW.UDFDate, OLD.UDFDate
        UNION ALL SELECT 'UDFBool', NEW.UDFBool, OLD.UDFBool
        UNION ALL SELECT 'UDFGUID', NEW.UDFGUID, OLD.UDFGUID
        UNION ALL SELECT 'TenantId', NEW.TenantId, OLD.TenantId
        UNION ALL SELECT 'CreatedBy', NEW.CreatedBy, OLD.CreatedBy
        UNION ALL SELECT 'CreatedDate', NEW.CreatedDate, OLD.CreatedDate
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy, OLD.ModifiedBy
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate, OLD.ModifiedDate) WHERE o IS NOT v;
END;

CREATE TRIGGER PFUDFValueSyncDelete AFTER DELETE ON PFUDFValue BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange VALUES ('PFUDFValue', 'UDFValueId', OLD.UDFValueId, 'delete', 'UDFValueId', OLD.UDFValueId);
END;

CREATE TRIGGER PFThumbnailSyncInsert AFTER INSERT ON PFThumbnail BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'PFThumbnail', 'ThumbnailId', NEW.ThumbnailId, 'insert', n, v FROM (
        SELECT 'ThumbnailId' n, NEW.ThumbnailId v
        UNION ALL SELECT 'OwnerEntityType', NEW.OwnerEntityType
        UNION ALL SELECT 'OwnerEntityId', NEW.OwnerEntityId
        UNION ALL SELECT 'FileName', NEW.FileName
        UNION ALL SELECT 'FileExtension', NEW.FileExtension
        UNION ALL SELECT 'FileSizeinKB', NEW.FileSizeinKB UNION ALL SELECT 'Height', NEW.Height
        UNION ALL SELECT 'Width', NEW.Width UNION ALL SELECT 'TenantId', NEW.TenantId
        UNION ALL SELECT 'CreatedBy', NEW.CreatedBy UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy
        UNION ALL SELECT 'CreatedDate', NEW.CreatedDate
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate
        UNION ALL SELECT 'Base64String', NEW.Base64String UNION ALL SELECT 'Duration', NEW.Duration
        UNION ALL SELECT 'MediaType', NEW.MediaType
        UNION ALL SELECT 'DocumentFileName', NEW.DocumentFileName
        UNION ALL SELECT 'DocumentId', NEW.DocumentId);
END;

CREATE TRIGGER PFThumbnailSyncUpdate AFTER UPDATE ON PFThumbnail BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'PFThumbnail', 'ThumbnailId', NEW.ThumbnailId, 'Update', n, v FROM (
        SELECT 'ThumbnailId' n, NEW.ThumbnailId v, OLD.ThumbnailId o
        UNION ALL SELECT 'OwnerEntityType', NEW.OwnerEntityType, OLD.OwnerEntityType
        UNION ALL SELECT 'OwnerEntityId', NEW.OwnerEntityId, OLD.OwnerEntityId
        UNION ALL SELECT 'FileName', NEW.FileName, OLD.FileName
        UNION ALL SELECT 'FileExtension', NEW.FileExtension, OLD.FileExtension
        UNION ALL SELECT 'FileSizeinKB', NEW.FileSizeinKB, OLD.FileSizeinKB
        UNION ALL SELECT 'Height', NEW.Height, OLD.Height
        UNION ALL SELECT 'Width', NEW.Width, OLD.Width
        UNION ALL SELECT 'TenantId', NEW.TenantId, OLD.TenantId
        UNION ALL SELECT 'CreatedBy', NEW.CreatedBy, OLD.CreatedBy
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy, OLD.ModifiedBy
        UNION ALL SELECT 'CreatedDate', NEW.CreatedDate, OLD.CreatedDate
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate, OLD.ModifiedDate
        UNION ALL SELECT 'Base64String', NEW.Base64String, OLD.Base64String
        UNION ALL SELECT 'Duration', NEW.Duration, OLD.Duration
        UNION ALL SELECT 'MediaType', NEW.MediaType, OLD.MediaType
        UNION ALL SELECT 'DocumentFileName', NEW.DocumentFileName, OLD.DocumentFileName
        UNION ALL SELECT 'DocumentId', NEW.DocumentId, OLD.DocumentId) WHERE o IS NOT v;
END;

CREATE TRIGGER PFThumbnailSyncDelete AFTER DELETE ON PFThumbnail BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange VALUES ('PFThumbnail', 'ThumbnailId', OLD.ThumbnailId, 'delete', 'ThumbnailId', OLD.ThumbnailId);
END;

CREATE TRIGGER PFDocumentSyncInsert AFTER INSERT ON PFDocument BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'PFDocument', 'DocumentId', NEW.DocumentId, 'insert', n, v FROM (
        SELECT 'DocumentId' n, NEW.DocumentId v
        UNION ALL SELECT 'OwnerEntityType', NEW.OwnerEntityType
        UNION ALL SELECT 'OwnerEntityId', NEW.OwnerEntityId
        UNION ALL SELECT 'ThumbnailId', NEW.ThumbnailId UNION ALL SELECT 'FileName', NEW.FileName
        UNION ALL SELECT 'FileExtension', NEW.FileExtension
        UNION ALL SELECT 'FileSizeinKB', NEW.FileSizeinKB
        UNION ALL SELECT 'Base64String', NEW.Base64String UNION ALL SELECT 'TenantId', NEW.TenantId
        UNION ALL SELECT 'CreatedBy', NEW.CreatedBy UNION ALL SELECT 'CreatedDate', NEW.CreatedDate
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate);
END;

CREATE TRIGGER PFDocumentSyncUpdate AFTER UPDATE ON PFDocument BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'PFDocument', 'DocumentId', NEW.DocumentId, 'Update', n, v FROM (
        SELECT 'DocumentId' n, NEW.DocumentId v, OLD.DocumentId o
        UNION ALL SELECT 'OwnerEntityType', NEW.OwnerEntityType, OLD.OwnerEntityType
        UNION ALL SELECT 'OwnerEntityId', NEW.OwnerEntityId, OLD.OwnerEntityId
        UNION ALL SELECT 'ThumbnailId', NEW.ThumbnailId, OLD.ThumbnailId
        UNION ALL SELECT 'FileName', NEW.FileName, OLD.FileName
        UNION ALL SELECT 'FileExtension', NEW.FileExtension, OLD.FileExtension
        UNION ALL SELECT 'FileSizeinKB', NEW.FileSizeinKB, OLD.FileSizeinKB
        UNION ALL SELECT 'Base64String', NEW.Base64String, OLD.Base64String
        UNION ALL SELECT 'TenantId', NEW.TenantId, OLD.TenantId
        UNION ALL SELECT 'CreatedBy', NEW.CreatedBy, OLD.CreatedBy
        UNION ALL SELECT 'CreatedDate', NEW.CreatedDate, OLD.CreatedDate
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy, OLD.ModifiedBy
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate, OLD.ModifiedDate) WHERE o IS NOT v;
END;

CREATE TRIGGER PFDocumentSyncDelete AFTER DELETE ON PFDocument BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange VALUES ('PFDocument', 'DocumentId', OLD.DocumentId, 'delete', 'DocumentId', OLD.DocumentId);
END;

CREATE TRIGGER PFNoteSyncInsert AFTER INSERT ON PFNote BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'PFNote', 'NoteId', NEW.NoteId, 'insert', n, v FROM (
        SELECT 'NoteId' n, NEW.NoteId v UNION ALL SELECT 'EntityId', NEW.EntityId
        UNION ALL SELECT 'EntityType', NEW.EntityType UNION ALL SELECT 'NoteType', NEW.NoteType
        UNION ALL SELECT 'Content', NEW.Content UNION ALL SELECT 'TenantId', NEW.TenantId
        UNION ALL SELECT 'CreatedBy', NEW.CreatedBy UNION ALL SELECT 'CreatedDate', NEW.CreatedDate
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate);
END;

CREATE TRIGGER PFNoteSyncUpdate AFTER UPDATE ON PFNote BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'PFNote', 'NoteId', NEW.NoteId, 'Update', n, v FROM (
        SELECT 'NoteId' n, NEW.NoteId v, OLD.NoteId o
        UNION ALL SELECT 'EntityId', NEW.EntityId, OLD.EntityId
        UNION ALL SELECT 'EntityType', NEW.EntityType, OLD.EntityType
        UNION ALL SELECT 'NoteType', NEW.NoteType, OLD.NoteType
        UNION ALL SELECT 'Content', NEW.Content, OLD.Content
        UNION ALL SELECT 'TenantId', NEW.TenantId, OLD.TenantId
        UNION ALL SELECT 'CreatedBy', NEW.CreatedBy, OLD.CreatedBy
        UNION ALL SELECT 'CreatedDate', NEW.CreatedDate, OLD.CreatedDate
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy, OLD.ModifiedBy
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate, OLD.ModifiedDate) WHERE o IS NOT v;
END;

CREATE TRIGGER PFNoteSyncDelete AFTER DELETE ON PFNote BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange VALUES ('PFNote', 'NoteId', OLD.NoteId, 'delete', 'NoteId', OLD.NoteId);
END;

CREATE TRIGGER PFTagSyncInsert AFTER INSERT ON PFTag BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'PFTag', 'TagId', NEW.TagId, 'insert', n, v FROM (
        SELECT 'TagId' n, NEW.TagId v UNION ALL SELECT 'TagName', NEW.TagName
        UNION ALL SELECT 'EmployeeId', NEW.EmployeeId
        UNION ALL SELECT 'SourceEntityType', NEW.SourceEntityType
        UNION ALL SELECT 'TenantId', NEW.TenantId UNION ALL SELECT 'CreatedBy', NEW.CreatedBy
        UNION ALL SELECT 'CreatedDate', NEW.CreatedDate
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate);
END;

CREATE TRIGGER PFTagSyncUpdate AFTER UPDATE ON PFTag BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'PFTag', 'TagId', NEW.TagId, 'Update', n, v FROM (
        SELECT 'TagId' n, NEW.TagId v, OLD.TagId o
        UNION ALL SELECT 'TagName', NEW.TagName, OLD.TagName
        UNION ALL SELECT 'EmployeeId', NEW.EmployeeId, OLD.EmployeeId
        UNION ALL SELECT 'SourceEntityType', NEW.SourceEntityType, OLD.SourceEntityType
        UNION ALL SELECT 'TenantId', NEW.TenantId, OLD.TenantId
        UNION ALL SELECT 'CreatedBy', NEW.CreatedBy, OLD.CreatedBy
        UNION ALL SELECT 'CreatedDate', NEW.CreatedDate, OLD.CreatedDate
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy, OLD.ModifiedBy
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate, OLD.ModifiedDate) WHERE o IS NOT v;
END;

CREATE TRIGGER PFTagSyncDelete AFTER DELETE ON PFTag BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange VALUES ('PFTag', 'TagId', OLD.TagId, 'delete', 'TagId', OLD.TagId);
END;

CREATE TRIGGER PFTagDetailSyncInsert AFTER INSERT ON PFTagDetail BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'PFTagDetail', 'TagDetailId', NEW.TagDetailId, 'insert', n, v FROM (
        SELECT 'TagDetailId' n, NEW.TagDetailId v UNION ALL SELECT 'TagId', NEW.TagId
        UNION ALL SELECT 'SourceEntityId', NEW.SourceEntityId
        UNION ALL SELECT 'TenantId', NEW.TenantId UNION ALL SELECT 'CreatedBy', NEW.CreatedBy
        UNION ALL SELECT 'CreatedDate', NEW.CreatedDate
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate);
END;

CREATE TRIGGER PFTagDetailSyncUpdate AFTER UPDATE ON PFTagDetail BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'PFTagDetail', 'TagDetailId', NEW.TagDetailId, 'Update', n, v FROM (
        SELECT 'TagDetailId' n, NEW.TagDetailId v, OLD.TagDetailId o
        UNION ALL SELECT 'TagId', NEW.TagId, OLD.TagId
        UNION ALL SELECT 'SourceEntityId', NEW.SourceEntityId, OLD.SourceEntityId
        UNION ALL SELECT 'TenantId', NEW.TenantId, OLD.TenantId
        UNION ALL SELECT 'CreatedBy', NEW.CreatedBy, OLD.CreatedBy
        UNION ALL SELECT 'CreatedDate', NEW.CreatedDate, OLD.CreatedDate
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy, OLD.ModifiedBy
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate, OLD.ModifiedDate) WHERE o IS NOT v;
END;

CREATE TRIGGER PFTagDetailSyncDelete AFTER DELETE ON PFTagDetail BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange VALUES ('PFTagDetail', 'TagDetailId', OLD.TagDetailId, 'delete', 'TagDetailId', OLD.TagDetailId);
END;

CREATE TRIGGER PFAppTourStateSyncInsert AFTER INSERT ON PFAppTourState BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'PFAppTourState', 'AppTourStateId', NEW.AppTourStateId, 'insert', n, v FROM (
        SELECT 'AppTourStateId' n, NEW.AppTourStateId v UNION ALL SELECT 'UserId', NEW.UserId
        UNION ALL SELECT 'Module', NEW.Module UNION ALL SELECT 'DeviceType', NEW.DeviceType
        UNION ALL SELECT 'TenantId', NEW.TenantId UNION ALL SELECT 'CreatedBy', NEW.CreatedBy
        UNION ALL SELECT 'CreatedDate', NEW.CreatedDate
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate);
END;

CREATE TRIGGER PFAppTourStateSyncUpdate AFTER UPDATE ON PFAppTourState BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'PFAppTourState', 'AppTourStateId', NEW.AppTourStateId, 'Update', n, v FROM (
        SELECT 'AppTourStateId' n, NEW.AppTourStateId v, OLD.AppTourStateId o
        UNION ALL SELECT 'UserId', NEW.UserId, OLD.UserId
        UNION ALL SELECT 'Module', NEW.Module, OLD.Module
        UNION ALL SELECT 'DeviceType', NEW.DeviceType, OLD.DeviceType
        UNION ALL SELECT 'TenantId', NEW.TenantId, OLD.TenantId
        UNION ALL SELECT 'CreatedBy', NEW.CreatedBy, OLD.CreatedBy
        UNION ALL SELECT 'CreatedDate', NEW.CreatedDate, OLD.CreatedDate
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy, OLD.ModifiedBy
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate, OLD.ModifiedDate) WHERE o IS NOT v;
END;

CREATE TRIGGER PFAppTourStateSyncDelete AFTER DELETE ON PFAppTourState BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange VALUES ('PFAppTourState', 'AppTourStateId', OLD.AppTourStateId, 'delete', 'AppTourStateId', OLD.AppTourStateId);
END;

CREATE TRIGGER PushNotificationReceiverDetailSyncInsert AFTER INSERT ON PushNotificationReceiverDetail BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'PushNotificationReceiverDetail', 'PushNotificationReceiverDetailId', NEW.PushNotificationReceiverDetailId, 'insert', n, v FROM (
        SELECT 'PushNotificationReceiverDetailId' n, NEW.PushNotificationReceiverDetailId v
        UNION ALL SELECT 'NotificationId', NEW.NotificationId
        UNION ALL SELECT 'ReceiverUserId', NEW.ReceiverUserId
        UNION ALL SELECT 'ReceiverTenantId', NEW.ReceiverTenantId
        UNION ALL SELECT 'ClientDeviceId', NEW.ClientDeviceId
        UNION ALL SELECT 'ClientPlatformType', NEW.ClientPlatformType
        UNION ALL SELECT 'NHInstallationId', NEW.NHInstallationId
        UNION ALL SELECT 'ReceivedDateTime', NEW.ReceivedDateTime
        UNION ALL SELECT 'CreatedDate', NEW.CreatedDate
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate);
END;

CREATE TRIGGER PushNotificationReceiverDetailSyncUpdate AFTER UPDATE ON PushNotificationReceiverDetail BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'PushNotificationReceiverDetail', 'PushNotificationReceiverDetailId', NEW.PushNotificationReceiverDetailId, 'Update', n, v FROM (
        SELECT 'PushNotificationReceiverDetailId' n, NEW.PushNotificationReceiverDetailId v, OLD.PushNotificationReceiverDetailId o
        UNION ALL SELECT 'NotificationId', NEW.NotificationId, OLD.NotificationId
        UNION ALL SELECT 'ReceiverUserId', NEW.ReceiverUserId, OLD.ReceiverUserId
        UNION ALL SELECT 'ReceiverTenantId', NEW.ReceiverTenantId, OLD.ReceiverTenantId
        UNION ALL SELECT 'ClientDeviceId', NEW.ClientDeviceId, OLD.ClientDeviceId
        UNION ALL SELECT 'ClientPlatformType', NEW.ClientPlatformType, OLD.ClientPlatformType
        UNION ALL SELECT 'NHInstallationId', NEW.NHInstallationId, OLD.NHInstallationId
        UNION ALL SELECT 'ReceivedDateTime', NEW.ReceivedDateTime, OLD.ReceivedDateTime
        UNION ALL SELECT 'CreatedDate', NEW.CreatedDate, OLD.CreatedDate
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate, OLD.ModifiedDate) WHERE o IS NOT v;
END;

CREATE TRIGGER PushNotificationReceiverDetailSyncDelete AFTER DELETE ON PushNotificationReceiverDetail BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange VALUES ('PushNotificationReceiverDetail', 'PushNotificationReceiverDetailId', OLD.PushNotificationReceiverDetailId, 'delete', 'PushNotificationReceiverDetailId', OLD.PushNotificationReceiverDetailId);
END;

CREATE TRIGGER SyncActionSyncInsert AFTER INSERT ON SyncAction BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'SyncAction', 'SyncActionId', NEW.SyncActionId, 'insert', n, v FROM (
        SELECT 'SyncActionId' n, NEW.SyncActionId v UNION ALL SELECT 'UserId', NEW.UserId
        UNION ALL SELECT 'ActionType', NEW.ActionType UNION ALL SELECT 'JsonRow', NEW.JsonRow
        UNION ALL SELECT 'TenantId', NEW.TenantId UNION ALL SELECT 'CreatedBy', NEW.CreatedBy
        UNION ALL SELECT 'CreatedDate', NEW.CreatedDate
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate);
END;

CREATE TRIGGER SyncActionSyncUpdate AFTER UPDATE ON SyncAction BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'SyncAction', 'SyncActionId', NEW.SyncActionId, 'Update', n, v FROM (
        SELECT 'SyncActionId' n, NEW.SyncActionId v, OLD.SyncActionId o
        UNION ALL SELECT 'UserId', NEW.UserId, OLD.UserId
        UNION ALL SELECT 'ActionType', NEW.ActionType, OLD.ActionType
        UNION ALL SELECT 'JsonRow', NEW.JsonRow, OLD.JsonRow
        UNION ALL SELECT 'TenantId', NEW.TenantId, OLD.TenantId
        UNION ALL SELECT 'CreatedBy', NEW.CreatedBy, OLD.CreatedBy
        UNION ALL SELECT 'CreatedDate', NEW.CreatedDate, OLD.CreatedDate
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy, OLD.ModifiedBy
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate, OLD.ModifiedDate) WHERE o IS NOT v;
END;

CREATE TRIGGER SyncActionSyncDelete AFTER DELETE ON SyncAction BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange VALUES ('SyncAction', 'SyncActionId', OLD.SyncActionId, 'delete', 'SyncActionId', OLD.SyncActionId);
END;

CREATE TRIGGER SyncChatActionSyncInsert AFTER INSERT ON SyncChatAction BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'SyncChatAction', 'SyncChatActionId', NEW.SyncChatActionId, 'insert', n, v FROM (
        SELECT 'SyncChatActionId' n, NEW.SyncChatActionId v
        UNION ALL SELECT 'TenantId', NEW.TenantId UNION ALL SELECT 'UserId', NEW.UserId
        UNION ALL SELECT 'ActionType', NEW.ActionType UNION ALL SELECT 'ThreadId', NEW.ThreadId
        UNION ALL SELECT 'JsonRow', NEW.JsonRow UNION ALL SELECT 'CreatedBy', NEW.CreatedBy
        UNION ALL SELECT 'CreatedDate', NEW.CreatedDate
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate);
END;

CREATE TRIGGER SyncChatActionSyncUpdate AFTER UPDATE ON SyncChatAction BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'SyncChatAction', 'SyncChatActionId', NEW.SyncChatActionId, 'Update', n, v FROM (
        SELECT 'SyncChatActionId' n, NEW.SyncChatActionId v, OLD.SyncChatActionId o
        UNION ALL SELECT 'TenantId', NEW.TenantId, OLD.TenantId
        UNION ALL SELECT 'UserId', NEW.UserId, OLD.UserId
        UNION ALL SELECT 'ActionType', NEW.ActionType, OLD.ActionType
        UNION ALL SELECT 'ThreadId', NEW.ThreadId, OLD.ThreadId
        UNION ALL SELECT 'JsonRow', NEW.JsonRow, OLD.JsonRow
        UNION ALL SELECT 'CreatedBy', NEW.CreatedBy, OLD.CreatedBy
        UNION ALL SELECT 'CreatedDate', NEW.CreatedDate, OLD.CreatedDate
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy, OLD.ModifiedBy
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate, OLD.ModifiedDate) WHERE o IS NOT v;
END;

CREATE TRIGGER SyncChatActionSyncDelete AFTER DELETE ON SyncChatAction BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange VALUES ('SyncChatAction', 'SyncChatActionId', OLD.SyncChatActionId, 'delete', 'SyncChatActionId', OLD.SyncChatActionId);
END;

CREATE TRIGGER EDEmployeeSyncInsert AFTER INSERT ON EDEmployee BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'EDEmployee', 'EmployeeId', NEW.EmployeeId, 'insert', n, v FROM (
        SELECT 'EmployeeId' n, NEW.EmployeeId v UNION ALL SELECT 'Prefix', NEW.Prefix
        UNION ALL SELECT 'FirstName', NEW.FirstName UNION ALL SELECT 'MiddleName', NEW.MiddleName
        UNION ALL SELECT 'LastName', NEW.LastName UNION ALL SELECT 'FullName', NEW.FullName
        UNION ALL SELECT 'Suffix', NEW.Suffix UNION ALL SELECT 'NickName', NEW.NickName
        UNION ALL SELECT 'StartDate', NEW.StartDate UNION ALL SELECT 'JobTitle', NEW.JobTitle
        UNION ALL SELECT 'BirthDay', NEW.BirthDay UNION ALL SELECT 'ReportsTo', NEW.ReportsTo
        UNION ALL SELECT 'UserId', NEW.UserId UNION ALL SELECT 'DepartmentId', NEW.DepartmentId
        UNION ALL SELECT 'LocationId', NEW.LocationId
        UNION ALL SELECT 'WorkingHours', NEW.WorkingHours
        UNION ALL SELECT 'WorkingShift', NEW.WorkingShift
        UNION ALL SELECT 'LocalTimeZone', NEW.LocalTimeZone
        UNION ALL SELECT 'TenantId', NEW.TenantId UNION ALL SELECT 'CreatedBy', NEW.CreatedBy
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy
        UNION ALL SELECT 'CreatedDate', NEW.CreatedDate
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate UNION ALL SELECT 'Version', NEW.Version
        UNION ALL SELECT 'Initials', NEW.Initials);
END;

CREATE TRIGGER EDEmployeeSyncUpdate AFTER UPDATE ON EDEmployee BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'EDEmployee', 'EmployeeId', NEW.EmployeeId, 'Update', n, v FROM (
        SELECT 'EmployeeId' n, NEW.EmployeeId v, OLD.EmployeeId o
        UNION ALL SELECT 'Prefix', NEW.Prefix, OLD.Prefix
        UNION ALL SELECT 'FirstName', NEW.FirstName, OLD.FirstName
        UNION ALL SELECT 'MiddleName', NEW.MiddleName, OLD.MiddleName
        UNION ALL SELECT 'LastName', NEW.LastName, OLD.LastName
        UNION ALL SELECT 'FullName', NEW.FullName, OLD.FullName
        UNION ALL SELECT 'Suffix', NEW.Suffix, OLD.Suffix
        UNION ALL SELECT 'NickName', NEW.NickName, OLD.NickName
        UNION ALL SELECT 'StartDate', NEW.StartDate, OLD.StartDate
        UNION ALL SELECT 'JobTitle', NEW.JobTitle, OLD.JobTitle
        UNION ALL SELECT 'BirthDay', NEW.BirthDay, OLD.BirthDay
        UNION ALL SELECT 'ReportsTo', NEW.ReportsTo, OLD.ReportsTo
        UNION ALL SELECT 'UserId', NEW.UserId, OLD.UserId
        UNION ALL SELECT 'DepartmentId', NEW.DepartmentId, OLD.DepartmentId
        UNION ALL SELECT 'LocationId', NEW.LocationId, OLD.LocationId
        UNION ALL SELECT 'WorkingHours', NEW.WorkingHours, OLD.WorkingHours
        UNION ALL SELECT 'WorkingShift', NEW.WorkingShift, OLD.WorkingShift
        UNION ALL SELECT 'LocalTimeZone', NEW.LocalTimeZone, OLD.LocalTimeZone
        UNION ALL SELECT 'TenantId', NEW.TenantId, OLD.TenantId
        UNION ALL SELECT 'CreatedBy', NEW.CreatedBy, OLD.CreatedBy
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy, OLD.ModifiedBy
        UNION ALL SELECT 'CreatedDate', NEW.CreatedDate, OLD.CreatedDate
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate, OLD.ModifiedDate
        UNION ALL SELECT 'Version', NEW.Version, OLD.Version
        UNION ALL SELECT 'Initials', NEW.Initials, OLD.Initials) WHERE o IS NOT v;
END;

CREATE TRIGGER EDEmployeeSyncDelete AFTER DELETE ON EDEmployee BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange VALUES ('EDEmployee', 'EmployeeId', OLD.EmployeeId, 'delete', 'EmployeeId', OLD.EmployeeId);
END;

CREATE TRIGGER EDDepartmentSyncInsert AFTER INSERT ON EDDepartment BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'EDDepartment', 'DepartmentId', NEW.DepartmentId, 'insert', n, v FROM (
        SELECT 'DepartmentId' n, NEW.DepartmentId v UNION ALL SELECT 'Name', NEW.Name
        UNION ALL SELECT 'Description', NEW.Description UNION ALL SELECT 'TenantId', NEW.TenantId
        UNION ALL SELECT 'CreatedBy', NEW.CreatedBy UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy
        UNION ALL SELECT 'CreatedDate', NEW.CreatedDate
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate UNION ALL SELECT 'Version', NEW.Version
        UNION ALL SELECT 'Manager', NEW.Manager
        UNION ALL SELECT 'DefaultChatRoomId', NEW.DefaultChatRoomId
        UNION ALL SELECT 'ParentDepartmentId', NEW.ParentDepartmentId);
END;

CREATE TRIGGER EDDepartmentSyncUpdate AFTER UPDATE ON EDDepartment BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'EDDepartment', 'DepartmentId', NEW.DepartmentId, 'Update', n, v FROM (
        SELECT 'DepartmentId' n, NEW.DepartmentId v, OLD.DepartmentId o
        UNION ALL SELECT 'Name', NEW.Name, OLD.Name
        UNION ALL SELECT 'Description', NEW.Description, OLD.Description
        UNION ALL SELECT 'TenantId', NEW.TenantId, OLD.TenantId
        UNION ALL SELECT 'CreatedBy', NEW.CreatedBy, OLD.CreatedBy
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy, OLD.ModifiedBy
        UNION ALL SELECT 'CreatedDate', NEW.CreatedDate, OLD.CreatedDate
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate, OLD.ModifiedDate
        UNION ALL SELECT 'Version', NEW.Version, OLD.Version
        UNION ALL SELECT 'Manager', NEW.Manager, OLD.Manager
        UNION ALL SELECT 'DefaultChatRoomId', NEW.DefaultChatRoomId, OLD.DefaultChatRoomId
        UNION ALL SELECT 'ParentDepartmentId', NEW.ParentDepartmentId, OLD.ParentDepartmentId) WHERE o IS NOT v;
END;

CREATE TRIGGER EDDepartmentSyncDelete AFTER DELETE ON EDDepartment BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange VALUES ('EDDepartment', 'DepartmentId', OLD.DepartmentId, 'delete', 'DepartmentId', OLD.DepartmentId);
END;

CREATE TRIGGER EDLocationSyncInsert AFTER INSERT ON EDLocation BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'EDLocation', 'LocationId', NEW.LocationId, 'insert', n, v FROM (
        SELECT 'LocationId' n, NEW.LocationId v UNION ALL SELECT 'Name', NEW.Name
        UNION ALL SELECT 'Description', NEW.Description UNION ALL SELECT 'TenantId', NEW.TenantId
        UNION ALL SELECT 'CreatedBy', NEW.CreatedBy UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy
        UNION ALL SELECT 'CreatedDate', NEW.CreatedDate
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate UNION ALL SELECT 'Version', NEW.Version
        UNION ALL SELECT 'Manager', NEW.Manager
        UNION ALL SELECT 'DefaultChatRoomId', NEW.DefaultChatRoomId
        UNION ALL SELECT 'IANATimeZoneId', NEW.IANATimeZoneId
        UNION ALL SELECT 'IANATimeZoneOffset', NEW.IANATimeZoneOffset);
END;

CREATE TRIGGER EDLocationSyncUpdate AFTER UPDATE ON EDLocation BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'EDLocation', 'LocationId', NEW.LocationId, 'Update', n, v FROM (
        SELECT 'LocationId' n, NEW.LocationId v, OLD.LocationId o
        UNION ALL SELECT 'Name', NEW.Name, OLD.Name
        UNION ALL SELECT 'Description', NEW.Description, OLD.Description
        UNION ALL SELECT 'TenantId', NEW.TenantId, OLD.TenantId
        UNION ALL SELECT 'CreatedBy', NEW.CreatedBy, OLD.CreatedBy
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy, OLD.ModifiedBy
        UNION ALL SELECT 'CreatedDate', NEW.CreatedDate, OLD.CreatedDate
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate, OLD.ModifiedDate
        UNION ALL SELECT 'Version', NEW.Version, OLD.Version
        UNION ALL SELECT 'Manager', NEW.Manager, OLD.Manager
        UNION ALL SELECT 'DefaultChatRoomId', NEW.DefaultChatRoomId, OLD.DefaultChatRoomId
        UNION ALL SELECT 'IANATimeZoneId', NEW.IANATimeZoneId, OLD.IANATimeZoneId
        UNION ALL SELECT 'IANATimeZoneOffset', NEW.IANATimeZoneOffset, OLD.IANATimeZoneOffset) WHERE o IS NOT v;
END;

CREATE TRIGGER EDLocationSyncDelete AFTER DELETE ON EDLocation BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange VALUES ('EDLocation', 'LocationId', OLD.LocationId, 'delete', 'LocationId', OLD.LocationId);
END;

CREATE TRIGGER EDTeamSyncInsert AFTER INSERT ON EDTeam BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'EDTeam', 'TeamId', NEW.TeamId, 'insert', n, v FROM (
        SELECT 'TeamId' n, NEW.TeamId v UNION ALL SELECT 'Name', NEW.Name
        UNION ALL SELECT 'Description', NEW.Description UNION ALL SELECT 'TenantId', NEW.TenantId
        UNION ALL SELECT 'CreatedBy', NEW.CreatedBy UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy
        UNION ALL SELECT 'CreatedDate', NEW.CreatedDate
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate UNION ALL SELECT 'Version', NEW.Version
        UNION ALL SELECT 'Manager', NEW.Manager
        UNION ALL SELECT 'DefaultChatRoomId', NEW.DefaultChatRoomId);
END;

CREATE TRIGGER EDTeamSyncUpdate AFTER UPDATE ON EDTeam BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'EDTeam', 'TeamId', NEW.TeamId, 'Update', n, v FROM (
        SELECT 'TeamId' n, NEW.TeamId v, OLD.TeamId o UNION ALL SELECT 'Name', NEW.Name, OLD.Name
        UNION ALL SELECT 'Description', NEW.Description, OLD.Description
        UNION ALL SELECT 'TenantId', NEW.TenantId, OLD.TenantId
        UNION ALL SELECT 'CreatedBy', NEW.CreatedBy, OLD.CreatedBy
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy, OLD.ModifiedBy
        UNION ALL SELECT 'CreatedDate', NEW.CreatedDate, OLD.CreatedDate
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate, OLD.ModifiedDate
        UNION ALL SELECT 'Version', NEW.Version, OLD.Version
        UNION ALL SELECT 'Manager', NEW.Manager, OLD.Manager
        UNION ALL SELECT 'DefaultChatRoomId', NEW.DefaultChatRoomId, OLD.DefaultChatRoomId) WHERE o IS NOT v;
END;

CREATE TRIGGER EDTeamSyncDelete AFTER DELETE ON EDTeam BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange VALUES ('EDTeam', 'TeamId', OLD.TeamId, 'delete', 'TeamId', OLD.TeamId);
END;

CREATE TRIGGER EDTeamMemberSyncInsert AFTER INSERT ON EDTeamMember BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'EDTeamMember', 'TeamMemberId', NEW.TeamMemberId, 'insert', n, v FROM (
        SELECT 'TeamMemberId' n, NEW.TeamMemberId v UNION ALL SELECT 'EmployeeId', NEW.EmployeeId
        UNION ALL SELECT 'TeamId', NEW.TeamId UNION ALL SELECT 'TenantId', NEW.TenantId
        UNION ALL SELECT 'CreatedBy', NEW.CreatedBy UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy
        UNION ALL SELECT 'CreatedDate', NEW.CreatedDate
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate UNION ALL SELECT 'Version', NEW.Version);
END;

CREATE TRIGGER EDTeamMemberSyncUpdate AFTER UPDATE ON EDTeamMember BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'EDTeamMember', 'TeamMemberId', NEW.TeamMemberId, 'Update', n, v FROM (
        SELECT 'TeamMemberId' n, NEW.TeamMemberId v, OLD.TeamMemberId o
        UNION ALL SELECT 'EmployeeId', NEW.EmployeeId, OLD.EmployeeId
        UNION ALL SELECT 'TeamId', NEW.TeamId, OLD.TeamId
        UNION ALL SELECT 'TenantId', NEW.TenantId, OLD.TenantId
        UNION ALL SELECT 'CreatedBy', NEW.CreatedBy, OLD.CreatedBy
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy, OLD.ModifiedBy
        UNION ALL SELECT 'CreatedDate', NEW.CreatedDate, OLD.CreatedDate
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate, OLD.ModifiedDate
        UNION ALL SELECT 'Version', NEW.Version, OLD.Version) WHERE o IS NOT v;
END;

CREATE TRIGGER EDTeamMemberSyncDelete AFTER DELETE ON EDTeamMember BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange VALUES ('EDTeamMember', 'TeamMemberId', OLD.TeamMemberId, 'delete', 'TeamMemberId', OLD.TeamMemberId);
END;

CREATE TRIGGER EDStatusConfigSyncInsert AFTER INSERT ON EDStatusConfig BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'EDStatusConfig', 'StatusConfigId', NEW.StatusConfigId, 'insert', n, v FROM (
        SELECT 'StatusConfigId' n, NEW.StatusConfigId v UNION ALL SELECT 'Name', NEW.Name
        UNION ALL SELECT 'RGBColor', NEW.RGBColor UNION ALL SELECT 'SortOrder', NEW.SortOrder
        UNION ALL SELECT 'TenantId', NEW.TenantId UNION ALL SELECT 'CreatedBy', NEW.CreatedBy
        UNION ALL SELECT 'CreatedDate', NEW.CreatedDate
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate);
END;

CREATE TRIGGER EDStatusConfigSyncUpdate AFTER UPDATE ON EDStatusConfig BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'EDStatusConfig', 'StatusConfigId', NEW.StatusConfigId, 'Update', n, v FROM (
        SELECT 'StatusConfigId' n, NEW.StatusConfigId v, OLD.StatusConfigId o
        UNION ALL SELECT 'Name', NEW.Name, OLD.Name
        UNION ALL SELECT 'RGBColor', NEW.RGBColor, OLD.RGBColor
        UNION ALL SELECT 'SortOrder', NEW.SortOrder, OLD.SortOrder
        UNION ALL SELECT 'TenantId', NEW.TenantId, OLD.TenantId
        UNION ALL SELECT 'CreatedBy', NEW.CreatedBy, OLD.CreatedBy
        UNION ALL SELECT 'CreatedDate', NEW.CreatedDate, OLD.CreatedDate
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy, OLD.ModifiedBy
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate, OLD.ModifiedDate) WHERE o IS NOT v;
END;

CREATE TRIGGER EDStatusConfigSyncDelete AFTER DELETE ON EDStatusConfig BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange VALUES ('EDStatusConfig', 'StatusConfigId', OLD.StatusConfigId, 'delete', 'StatusConfigId', OLD.StatusConfigId);
END;

CREATE TRIGGER EDEmployeeStatusSyncInsert AFTER INSERT ON EDEmployeeStatus BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'EDEmployeeStatus', 'EmployeeStatusId', NEW.EmployeeStatusId, 'insert', n, v FROM (
        SELECT 'EmployeeStatusId' n, NEW.EmployeeStatusId v
        UNION ALL SELECT 'EmployeeId', NEW.EmployeeId
        UNION ALL SELECT 'StatusConfigId', NEW.StatusConfigId
        UNION ALL SELECT 'PeriodStartDate', NEW.PeriodStartDate
        UNION ALL SELECT 'PeriodEndDate', NEW.PeriodEndDate
        UNION ALL SELECT 'Description', NEW.Description
        UNION ALL SELECT 'SystemPeriod', NEW.SystemPeriod UNION ALL SELECT 'AllDay', NEW.AllDay
        UNION ALL SELECT 'TenantId', NEW.TenantId UNION ALL SELECT 'CreatedBy', NEW.CreatedBy
        UNION ALL SELECT 'CreatedDate', NEW.CreatedDate
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate);
END;

CREATE TRIGGER EDEmployeeStatusSyncUpdate AFTER UPDATE ON EDEmployeeStatus BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'EDEmployeeStatus', 'EmployeeStatusId', NEW.EmployeeStatusId, 'Update', n, v FROM (
        SELECT 'EmployeeStatusId' n, NEW.EmployeeStatusId v, OLD.EmployeeStatusId o
        UNION ALL SELECT 'EmployeeId', NEW.EmployeeId, OLD.EmployeeId
        UNION ALL SELECT 'StatusConfigId', NEW.StatusConfigId, OLD.StatusConfigId
        UNION ALL SELECT 'PeriodStartDate', NEW.PeriodStartDate, OLD.PeriodStartDate
        UNION ALL SELECT 'PeriodEndDate', NEW.PeriodEndDate, OLD.PeriodEndDate
        UNION ALL SELECT 'Description', NEW.Description, OLD.Description
        UNION ALL SELECT 'SystemPeriod', NEW.SystemPeriod, OLD.SystemPeriod
        UNION ALL SELECT 'AllDay', NEW.AllDay, OLD.AllDay
        UNION ALL SELECT 'TenantId', NEW.TenantId, OLD.TenantId
        UNION ALL SELECT 'CreatedBy', NEW.CreatedBy, OLD.CreatedBy
        UNION ALL SELECT 'CreatedDate', NEW.CreatedDate, OLD.CreatedDate
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy, OLD.ModifiedBy
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate, OLD.ModifiedDate) WHERE o IS NOT v;
END;

CREATE TRIGGER EDEmployeeStatusSyncDelete AFTER DELETE ON EDEmployeeStatus BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange VALUES ('EDEmployeeStatus', 'EmployeeStatusId', OLD.EmployeeStatusId, 'delete', 'EmployeeStatusId', OLD.EmployeeStatusId);
END;

CREATE TRIGGER EDEmployeeContactSyncInsert AFTER INSERT ON EDEmployeeContact BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'EDEmployeeContact', 'EmployeeContactId', NEW.EmployeeContactId, 'insert', n, v FROM (
        SELECT 'EmployeeContactId' n, NEW.EmployeeContactId v
        UNION ALL SELECT 'EmployeeId', NEW.EmployeeId UNION ALL SELECT 'Name', NEW.Name
        UNION ALL SELECT 'PrimaryContact', NEW.PrimaryContact
        UNION ALL SELECT 'TenantId', NEW.TenantId UNION ALL SELECT 'CreatedBy', NEW.CreatedBy
        UNION ALL SELECT 'CreatedDate', NEW.CreatedDate
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate);
END;

CREATE TRIGGER EDEmployeeContactSyncUpdate AFTER UPDATE ON EDEmployeeContact BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'EDEmployeeContact', 'EmployeeContactId', NEW.EmployeeContactId, 'Update', n, v FROM (
        SELECT 'EmployeeContactId' n, NEW.EmployeeContactId v, OLD.EmployeeContactId o
        UNION ALL SELECT 'EmployeeId', NEW.EmployeeId, OLD.EmployeeId
        UNION ALL SELECT 'Name', NEW.Name, OLD.Name
        UNION ALL SELECT 'PrimaryContact', NEW.PrimaryContact, OLD.PrimaryContact
        UNION ALL SELECT 'TenantId', NEW.TenantId, OLD.TenantId
        UNION ALL SELECT 'CreatedBy', NEW.CreatedBy, OLD.CreatedBy
        UNION ALL SELECT 'CreatedDate', NEW.CreatedDate, OLD.CreatedDate
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy, OLD.ModifiedBy
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate, OLD.ModifiedDate) WHERE o IS NOT v;
END;

CREATE TRIGGER EDEmployeeContactSyncDelete AFTER DELETE ON EDEmployeeContact BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange VALUES ('EDEmployeeContact', 'EmployeeContactId', OLD.EmployeeContactId, 'delete', 'EmployeeContactId', OLD.EmployeeContactId);
END;

CREATE TRIGGER EDInvitedEmployeeSyncInsert AFTER INSERT ON EDInvitedEmployee BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'EDInvitedEmployee', 'InvitedEmployeeId', NEW.InvitedEmployeeId, 'insert', n, v FROM (
        SELECT 'InvitedEmployeeId' n, NEW.InvitedEmployeeId v
        UNION ALL SELECT 'FirstName', NEW.FirstName UNION ALL SELECT 'LastName', NEW.LastName
        UNION ALL SELECT 'FullName', NEW.FullName UNION ALL SELECT 'Email', NEW.Email
        UNION ALL SELECT 'State', NEW.State
        UNION ALL SELECT 'LastInvitationDate', NEW.LastInvitationDate
        UNION ALL SELECT 'LastInvitationTokenId', NEW.LastInvitationTokenId
        UNION ALL SELECT 'TenantId', NEW.TenantId UNION ALL SELECT 'CreatedBy', NEW.CreatedBy
        UNION ALL SELECT 'CreatedDate', NEW.CreatedDate
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate);
END;

CREATE TRIGGER EDInvitedEmployeeSyncUpdate AFTER UPDATE ON EDInvitedEmployee BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'EDInvitedEmployee', 'InvitedEmployeeId', NEW.InvitedEmployeeId, 'Update', n, v FROM (
        SELECT 'InvitedEmployeeId' n, NEW.InvitedEmployeeId v, OLD.InvitedEmployeeId o
        UNION ALL SELECT 'FirstName', NEW.FirstName, OLD.FirstName
        UNION ALL SELECT 'LastName', NEW.LastName, OLD.LastName
        UNION ALL SELECT 'FullName', NEW.FullName, OLD.FullName
        UNION ALL SELECT 'Email', NEW.Email, OLD.Email
        UNION ALL SELECT 'State', NEW.State, OLD.State
        UNION ALL SELECT 'LastInvitationDate', NEW.LastInvitationDate, OLD.LastInvitationDate
        UNION ALL SELECT 'LastInvitationTokenId', NEW.LastInvitationTokenId, OLD.LastInvitationTokenId
        UNION ALL SELECT 'TenantId', NEW.TenantId, OLD.TenantId
        UNION ALL SELECT 'CreatedBy', NEW.CreatedBy, OLD.CreatedBy
        UNION ALL SELECT 'CreatedDate', NEW.CreatedDate, OLD.CreatedDate
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy, OLD.ModifiedBy
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate, OLD.ModifiedDate) WHERE o IS NOT v;
END;

CREATE TRIGGER EDInvitedEmployeeSyncDelete AFTER DELETE ON EDInvitedEmployee BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange VALUES ('EDInvitedEmployee', 'InvitedEmployeeId', OLD.InvitedEmployeeId, 'delete', 'InvitedEmployeeId', OLD.InvitedEmployeeId);
END;

CREATE TRIGGER EDDeletedParticipantSyncInsert AFTER INSERT ON EDDeletedParticipant BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'EDDeletedParticipant', 'DeletedParticipantId', NEW.DeletedParticipantId, 'insert', n, v FROM (
        SELECT 'DeletedParticipantId' n, NEW.DeletedParticipantId v
        UNION ALL SELECT 'ParticipantId', NEW.ParticipantId
        UNION ALL SELECT 'ParticipantType', NEW.ParticipantType
        UNION ALL SELECT 'ParticipantName', NEW.ParticipantName
        UNION ALL SELECT 'ParticipantFirstName', NEW.ParticipantFirstName
        UNION ALL SELECT 'ParticipantLastName', NEW.ParticipantLastName
        UNION ALL SELECT 'TenantId', NEW.TenantId UNION ALL SELECT 'CreatedBy', NEW.CreatedBy
        UNION ALL SELECT 'CreatedDate', NEW.CreatedDate
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate);
END;

CREATE TRIGGER EDDeletedParticipantSyncUpdate AFTER UPDATE ON EDDeletedParticipant BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'EDDeletedParticipant', 'DeletedParticipantId', NEW.DeletedParticipantId, 'Update', n, v FROM (
        SELECT 'DeletedParticipantId' n, NEW.DeletedParticipantId v, OLD.DeletedParticipantId o
        UNION ALL SELECT 'ParticipantId', NEW.ParticipantId, OLD.ParticipantId
        UNION ALL SELECT 'ParticipantType', NEW.ParticipantType, OLD.ParticipantType
        UNION ALL SELECT 'ParticipantName', NEW.ParticipantName, OLD.ParticipantName
        UNION ALL SELECT 'ParticipantFirstName', NEW.ParticipantFirstName, OLD.ParticipantFirstName
        UNION ALL SELECT 'ParticipantLastName', NEW.ParticipantLastName, OLD.ParticipantLastName
        UNION ALL SELECT 'TenantId', NEW.TenantId, OLD.TenantId
        UNION ALL SELECT 'CreatedBy', NEW.CreatedBy, OLD.CreatedBy
        UNION ALL SELECT 'CreatedDate', NEW.CreatedDate, OLD.CreatedDate
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy, OLD.ModifiedBy
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate, OLD.ModifiedDate) WHERE o IS NOT v;
END;

CREATE TRIGGER EDDeletedParticipantSyncDelete AFTER DELETE ON EDDeletedParticipant BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange VALUES ('EDDeletedParticipant', 'DeletedParticipantId', OLD.DeletedParticipantId, 'delete', 'DeletedParticipantId', OLD.DeletedParticipantId);
END;

CREATE TRIGGER EDDeletedThumbnailSyncInsert AFTER INSERT ON EDDeletedThumbnail BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'EDDeletedThumbnail', 'ThumbnailId', NEW.ThumbnailId, 'insert', n, v FROM (
        SELECT 'ThumbnailId' n, NEW.ThumbnailId v
        UNION ALL SELECT 'OwnerEntityType', NEW.OwnerEntityType
        UNION ALL SELECT 'OwnerEntityId', NEW.OwnerEntityId
        UNION ALL SELECT 'FileName', NEW.FileName
        UNION ALL SELECT 'FileExtension', NEW.FileExtension
        UNION ALL SELECT 'FileSizeinKB', NEW.FileSizeinKB
        UNION ALL SELECT 'Base64String', NEW.Base64String
        UNION ALL SELECT 'DocumentId', NEW.DocumentId UNION ALL SELECT 'TenantId', NEW.TenantId
        UNION ALL SELECT 'CreatedBy', NEW.CreatedBy UNION ALL SELECT 'CreatedDate', NEW.CreatedDate
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate);
END;

CREATE TRIGGER EDDeletedThumbnailSyncUpdate AFTER UPDATE ON EDDeletedThumbnail BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'EDDeletedThumbnail', 'ThumbnailId', NEW.ThumbnailId, 'Update', n, v FROM (
        SELECT 'ThumbnailId' n, NEW.ThumbnailId v, OLD.ThumbnailId o
        UNION ALL SELECT 'OwnerEntityType', NEW.OwnerEntityType, OLD.OwnerEntityType
        UNION ALL SELECT 'OwnerEntityId', NEW.OwnerEntityId, OLD.OwnerEntityId
        UNION ALL SELECT 'FileName', NEW.FileName, OLD.FileName
        UNION ALL SELECT 'FileExtension', NEW.FileExtension, OLD.FileExtension
        UNION ALL SELECT 'FileSizeinKB', NEW.FileSizeinKB, OLD.FileSizeinKB
        UNION ALL SELECT 'Base64String', NEW.Base64String, OLD.Base64String
        UNION ALL SELECT 'DocumentId', NEW.DocumentId, OLD.DocumentId
        UNION ALL SELECT 'TenantId', NEW.TenantId, OLD.TenantId
        UNION ALL SELECT 'CreatedBy', NEW.CreatedBy, OLD.CreatedBy
        UNION ALL SELECT 'CreatedDate', NEW.CreatedDate, OLD.CreatedDate
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy, OLD.ModifiedBy
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate, OLD.ModifiedDate) WHERE o IS NOT v;
END;

CREATE TRIGGER EDDeletedThumbnailSyncDelete AFTER DELETE ON EDDeletedThumbnail BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange VALUES ('EDDeletedThumbnail', 'ThumbnailId', OLD.ThumbnailId, 'delete', 'ThumbnailId', OLD.ThumbnailId);
END;

CREATE TRIGGER EDEventSubscriptionSyncInsert AFTER INSERT ON EDEventSubscription BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'EDEventSubscription', 'EventSubscriptionId', NEW.EventSubscriptionId, 'insert', n, v FROM (
        SELECT 'EventSubscriptionId' n, NEW.EventSubscriptionId v
        UNION ALL SELECT 'OwnerEmployeeId', NEW.OwnerEmployeeId
        UNION ALL SELECT 'ParentEntityId', NEW.ParentEntityId
        UNION ALL SELECT 'ParentEntityType', NEW.ParentEntityType
        UNION ALL SELECT 'SubscribedEvents', NEW.SubscribedEvents
        UNION ALL SELECT 'PushSubscribedEvents', NEW.PushSubscribedEvents
        UNION ALL SELECT 'TenantId', NEW.TenantId UNION ALL SELECT 'CreatedBy', NEW.CreatedBy
        UNION ALL SELECT 'CreatedDate', NEW.CreatedDate
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate);
END;

CREATE TRIGGER EDEventSubscriptionSyncUpdate AFTER UPDATE ON EDEventSubscription BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'EDEventSubscription', 'EventSubscriptionId', NEW.EventSubscriptionId, 'Update', n, v FROM (
        SELECT 'EventSubscriptionId' n, NEW.EventSubscriptionId v, OLD.EventSubscriptionId o
        UNION ALL SELECT 'OwnerEmployeeId', NEW.OwnerEmployeeId, OLD.OwnerEmployeeId
        UNION ALL SELECT 'ParentEntityId', NEW.ParentEntityId, OLD.ParentEntityId
        UNION ALL SELECT 'ParentEntityType', NEW.ParentEntityType, OLD.ParentEntityType
        UNION ALL SELECT 'SubscribedEvents', NEW.SubscribedEvents, OLD.SubscribedEvents
        UNION ALL SELECT 'PushSubscribedEvents', NEW.PushSubscribedEvents, OLD.PushSubscribedEvents
        UNION ALL SELECT 'TenantId', NEW.TenantId, OLD.TenantId
        UNION ALL SELECT 'CreatedBy', NEW.CreatedBy, OLD.CreatedBy
        UNION ALL SELECT 'CreatedDate', NEW.CreatedDate, OLD.CreatedDate
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy, OLD.ModifiedBy
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate, OLD.ModifiedDate) WHERE o IS NOT v;
END;

CREATE TRIGGER EDEventSubscriptionSyncDelete AFTER DELETE ON EDEventSubscription BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange VALUES ('EDEventSubscription', 'EventSubscriptionId', OLD.EventSubscriptionId, 'delete', 'EventSubscriptionId', OLD.EventSubscriptionId);
END;

CREATE TRIGGER EDWidgetSyncInsert AFTER INSERT ON EDWidget BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'EDWidget', 'WidgetId', NEW.WidgetId, 'insert', n, v FROM (
        SELECT 'WidgetId' n, NEW.WidgetId v UNION ALL SELECT 'UserId', NEW.UserId
        UNION ALL SELECT 'WidgetKey', NEW.WidgetKey UNION ALL SELECT 'Name', NEW.Name
        UNION ALL SELECT 'SortOrder', NEW.SortOrder
        UNION ALL SELECT 'DefaultSortOrder', NEW.DefaultSortOrder
        UNION ALL SELECT 'Visible', NEW.Visible UNION ALL SELECT 'Expanded', NEW.Expanded
        UNION ALL SELECT 'MaxDisplayCount', NEW.MaxDisplayCount
        UNION ALL SELECT 'DataPeriod', NEW.DataPeriod
        UNION ALL SELECT 'WidgetParameters', NEW.WidgetParameters
        UNION ALL SELECT 'TenantId', NEW.TenantId UNION ALL SELECT 'CreatedBy', NEW.CreatedBy
        UNION ALL SELECT 'CreatedDate', NEW.CreatedDate
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate);
END;

CREATE TRIGGER EDWidgetSyncUpdate AFTER UPDATE ON EDWidget BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'EDWidget', 'WidgetId', NEW.WidgetId, 'Update', n, v FROM (
        SELECT 'WidgetId' n, NEW.WidgetId v, OLD.WidgetId o
        UNION ALL SELECT 'UserId', NEW.UserId, OLD.UserId
        UNION ALL SELECT 'WidgetKey', NEW.WidgetKey, OLD.WidgetKey
        UNION ALL SELECT 'Name', NEW.Name, OLD.Name
        UNION ALL SELECT 'SortOrder', NEW.SortOrder, OLD.SortOrder
        UNION ALL SELECT 'DefaultSortOrder', NEW.DefaultSortOrder, OLD.DefaultSortOrder
        UNION ALL SELECT 'Visible', NEW.Visible, OLD.Visible
        UNION ALL SELECT 'Expanded', NEW.Expanded, OLD.Expanded
        UNION ALL SELECT 'MaxDisplayCount', NEW.MaxDisplayCount, OLD.MaxDisplayCount
        UNION ALL SELECT 'DataPeriod', NEW.DataPeriod, OLD.DataPeriod
        UNION ALL SELECT 'WidgetParameters', NEW.WidgetParameters, OLD.WidgetParameters
        UNION ALL SELECT 'TenantId', NEW.TenantId, OLD.TenantId
        UNION ALL SELECT 'CreatedBy', NEW.CreatedBy, OLD.CreatedBy
        UNION ALL SELECT 'CreatedDate', NEW.CreatedDate, OLD.CreatedDate
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy, OLD.ModifiedBy
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate, OLD.ModifiedDate) WHERE o IS NOT v;
END;

CREATE TRIGGER EDWidgetSyncDelete AFTER DELETE ON EDWidget BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange VALUES ('EDWidget', 'WidgetId', OLD.WidgetId, 'delete', 'WidgetId', OLD.WidgetId);
END;

CREATE TRIGGER ASPostMessageSyncInsert AFTER INSERT ON ASPostMessage BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'ASPostMessage', 'PostMessageId', NEW.PostMessageId, 'insert', n, v FROM (
        SELECT 'PostMessageId' n, NEW.PostMessageId v
        UNION ALL SELECT 'MessageType', NEW.MessageType UNION ALL SELECT 'Draft', NEW.Draft
        UNION ALL SELECT 'HasAttachments', NEW.HasAttachments
        UNION ALL SELECT 'TextMessage', NEW.TextMessage
        UNION ALL SELECT 'HtmlMessage', NEW.HtmlMessage
        UNION ALL SELECT 'ReceiverNameList', NEW.ReceiverNameList
        UNION ALL SELECT 'LikeCount', NEW.LikeCount UNION ALL SELECT 'TenantId', NEW.TenantId
        UNION ALL SELECT 'CreatedBy', NEW.CreatedBy UNION ALL SELECT 'CreatedDate', NEW.CreatedDate
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate UNION ALL SELECT 'Version', NEW.Version
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy
        UNION ALL SELECT 'SystemReceiverNameList', NEW.SystemReceiverNameList
        UNION ALL SELECT 'FromDateTime', NEW.FromDateTime
        UNION ALL SELECT 'ToDateTime', NEW.ToDateTime
        UNION ALL SELECT 'ReceiverCount', NEW.ReceiverCount
        UNION ALL SELECT 'AdminPost', NEW.AdminPost
        UNION ALL SELECT 'DeletedFlags', NEW.DeletedFlags
        UNION ALL SELECT 'AllEmployee', NEW.AllEmployee
        UNION ALL SELECT 'UrlPreviewJson', NEW.UrlPreviewJson
        UNION ALL SELECT 'UrlPreview', NEW.UrlPreview);
END;

CREATE TRIGGER ASPostMessageSyncUpdate AFTER UPDATE ON ASPostMessage BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'ASPostMessage', 'PostMessageId', NEW.PostMessageId, 'Update', n, v FROM (
        SELECT 'PostMessageId' n, NEW.PostMessageId v, OLD.PostMessageId o
        UNION ALL SELECT 'MessageType', NEW.MessageType, OLD.MessageType
        UNION ALL SELECT 'Draft', NEW.Draft, OLD.Draft
        UNION ALL SELECT 'HasAttachments', NEW.HasAttachments, OLD.HasAttachments
        UNION ALL SELECT 'TextMessage', NEW.TextMessage, OLD.TextMessage
        UNION ALL SELECT 'HtmlMessage', NEW.HtmlMessage, OLD.HtmlMessage
        UNION ALL SELECT 'ReceiverNameList', NEW.ReceiverNameList, OLD.ReceiverNameList
        UNION ALL SELECT 'LikeCount', NEW.LikeCount, OLD.LikeCount
        UNION ALL SELECT 'TenantId', NEW.TenantId, OLD.TenantId
        UNION ALL SELECT 'CreatedBy', NEW.CreatedBy, OLD.CreatedBy
        UNION ALL SELECT 'CreatedDate', NEW.CreatedDate, OLD.CreatedDate
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate, OLD.ModifiedDate
        UNION ALL SELECT 'Version', NEW.Version, OLD.Version
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy, OLD.ModifiedBy
        UNION ALL SELECT 'SystemReceiverNameList', NEW.SystemReceiverNameList, OLD.SystemReceiverNameList
        UNION ALL SELECT 'FromDateTime', NEW.FromDateTime, OLD.FromDateTime
        UNION ALL SELECT 'ToDateTime', NEW.ToDateTime, OLD.ToDateTime
        UNION ALL SELECT 'ReceiverCount', NEW.ReceiverCount, OLD.ReceiverCount
        UNION ALL SELECT 'AdminPost', NEW.AdminPost, OLD.AdminPost
        UNION ALL SELECT 'DeletedFlags', NEW.DeletedFlags, OLD.DeletedFlags
        UNION ALL SELECT 'AllEmployee', NEW.AllEmployee, OLD.AllEmployee
        UNION ALL SELECT 'UrlPreviewJson', NEW.UrlPreviewJson, OLD.UrlPreviewJson
        UNION ALL SELECT 'UrlPreview', NEW.UrlPreview, OLD.UrlPreview) WHERE o IS NOT v;
END;

CREATE TRIGGER ASPostMessageSyncDelete AFTER DELETE ON ASPostMessage BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange VALUES ('ASPostMessage', 'PostMessageId', OLD.PostMessageId, 'delete', 'PostMessageId', OLD.PostMessageId);
END;

CREATE TRIGGER ASPostMessageReceiverSyncInsert AFTER INSERT ON ASPostMessageReceiver BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'ASPostMessageReceiver', 'PostMessageReceiverId', NEW.PostMessageReceiverId, 'insert', n, v FROM (
        SELECT 'PostMessageReceiverId' n, NEW.PostMessageReceiverId v
        UNION ALL SELECT 'PostMessageId', NEW.PostMessageId
        UNION ALL SELECT 'SenderId', NEW.SenderId UNION ALL SELECT 'ReceiverType', NEW.ReceiverType
        UNION ALL SELECT 'ReceiverId', NEW.ReceiverId UNION ALL SELECT 'Deleted', NEW.Deleted
        UNION ALL SELECT 'TenantId', NEW.TenantId UNION ALL SELECT 'CreatedBy', NEW.CreatedBy
        UNION ALL SELECT 'CreatedDate', NEW.CreatedDate
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate UNION ALL SELECT 'Version', NEW.Version
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy);
END;

CREATE TRIGGER ASPostMessageReceiverSyncUpdate AFTER UPDATE ON ASPostMessageReceiver BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'ASPostMessageReceiver', 'PostMessageReceiverId', NEW.PostMessageReceiverId, 'Update', n, v FROM (
        SELECT 'PostMessageReceiverId' n, NEW.PostMessageReceiverId v, OLD.PostMessageReceiverId o
        UNION ALL SELECT 'PostMessageId', NEW.PostMessageId, OLD.PostMessageId
        UNION ALL SELECT 'SenderId', NEW.SenderId, OLD.SenderId
        UNION ALL SELECT 'ReceiverType', NEW.ReceiverType, OLD.ReceiverType
        UNION ALL SELECT 'ReceiverId', NEW.ReceiverId, OLD.ReceiverId
        UNION ALL SELECT 'Deleted', NEW.Deleted, OLD.Deleted
        UNION ALL SELECT 'TenantId', NEW.TenantId, OLD.TenantId
        UNION ALL SELECT 'CreatedBy', NEW.CreatedBy, OLD.CreatedBy
        UNION ALL SELECT 'CreatedDate', NEW.CreatedDate, OLD.CreatedDate
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate, OLD.ModifiedDate
        UNION ALL SELECT 'Version', NEW.Version, OLD.Version
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy, OLD.ModifiedBy) WHERE o IS NOT v;
END;

CREATE TRIGGER ASPostMessageReceiverSyncDelete AFTER DELETE ON ASPostMessageReceiver BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange VALUES ('ASPostMessageReceiver', 'PostMessageReceiverId', OLD.PostMessageReceiverId, 'delete', 'PostMessageReceiverId', OLD.PostMessageReceiverId);
END;

CREATE TRIGGER ASPostMessageCommentSyncInsert AFTER INSERT ON ASPostMessageComment BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'ASPostMessageComment', 'PostMessageCommentId', NEW.PostMessageCommentId, 'insert', n, v FROM (
        SELECT 'PostMessageCommentId' n, NEW.PostMessageCommentId v
        UNION ALL SELECT 'PostMessageId', NEW.PostMessageId
        UNION ALL SELECT 'Comments', NEW.Comments UNION ALL SELECT 'TenantId', NEW.TenantId
        UNION ALL SELECT 'CreatedBy', NEW.CreatedBy UNION ALL SELECT 'CreatedDate', NEW.CreatedDate
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate);
END;

CREATE TRIGGER ASPostMessageCommentSyncUpdate AFTER UPDATE ON ASPostMessageComment BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'ASPostMessageComment', 'PostMessageCommentId', NEW.PostMessageCommentId, 'Update', n, v FROM (
        SELECT 'PostMessageCommentId' n, NEW.PostMessageCommentId v, OLD.PostMessageCommentId o
        UNION ALL SELECT 'PostMessageId', NEW.PostMessageId, OLD.PostMessageId
        UNION ALL SELECT 'Comments', NEW.Comments, OLD.Comments
        UNION ALL SELECT 'TenantId', NEW.TenantId, OLD.TenantId
        UNION ALL SELECT 'CreatedBy', NEW.CreatedBy, OLD.CreatedBy
        UNION ALL SELECT 'CreatedDate', NEW.CreatedDate, OLD.CreatedDate
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy, OLD.ModifiedBy
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate, OLD.ModifiedDate) WHERE o IS NOT v;
END;

CREATE TRIGGER ASPostMessageCommentSyncDelete AFTER DELETE ON ASPostMessageComment BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange VALUES ('ASPostMessageComment', 'PostMessageCommentId', OLD.PostMessageCommentId, 'delete', 'PostMessageCommentId', OLD.PostMessageCommentId);
END;

CREATE TRIGGER ASLikePostMessageSyncInsert AFTER INSERT ON ASLikePostMessage BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'ASLikePostMessage', 'LikePostMessageId', NEW.LikePostMessageId, 'insert', n, v FROM (
        SELECT 'LikePostMessageId' n, NEW.LikePostMessageId v
        UNION ALL SELECT 'PostMessageId', NEW.PostMessageId
        UNION ALL SELECT 'ReceiverId', NEW.ReceiverId UNION ALL SELECT 'TenantId', NEW.TenantId
        UNION ALL SELECT 'CreatedBy', NEW.CreatedBy UNION ALL SELECT 'CreatedDate', NEW.CreatedDate
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate UNION ALL SELECT 'Version', NEW.Version);
END;

CREATE TRIGGER ASLikePostMessageSyncUpdate AFTER UPDATE ON ASLikePostMessage BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'ASLikePostMessage', 'LikePostMessageId', NEW.LikePostMessageId, 'Update', n, v FROM (
        SELECT 'LikePostMessageId' n, NEW.LikePostMessageId v, OLD.LikePostMessageId o
        UNION ALL SELECT 'PostMessageId', NEW.PostMessageId, OLD.PostMessageId
        UNION ALL SELECT 'ReceiverId', NEW.ReceiverId, OLD.ReceiverId
        UNION ALL SELECT 'TenantId', NEW.TenantId, OLD.TenantId
        UNION ALL SELECT 'CreatedBy', NEW.CreatedBy, OLD.CreatedBy
        UNION ALL SELECT 'CreatedDate', NEW.CreatedDate, OLD.CreatedDate
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy, OLD.ModifiedBy
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate, OLD.ModifiedDate
        UNION ALL SELECT 'Version', NEW.Version, OLD.Version) WHERE o IS NOT v;
END;

CREATE TRIGGER ASLikePostMessageSyncDelete AFTER DELETE ON ASLikePostMessage BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange VALUES ('ASLikePostMessage', 'LikePostMessageId', OLD.LikePostMessageId, 'delete', 'LikePostMessageId', OLD.LikePostMessageId);
END;

CREATE TRIGGER ASStarPostMessageSyncInsert AFTER INSERT ON ASStarPostMessage BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'ASStarPostMessage', 'StarPostMessageId', NEW.StarPostMessageId, 'insert', n, v FROM (
        SELECT 'StarPostMessageId' n, NEW.StarPostMessageId v
        UNION ALL SELECT 'PostMessageId', NEW.PostMessageId
        UNION ALL SELECT 'ReceiverId', NEW.ReceiverId UNION ALL SELECT 'TenantId', NEW.TenantId
        UNION ALL SELECT 'CreatedBy', NEW.CreatedBy UNION ALL SELECT 'CreatedDate', NEW.CreatedDate
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate UNION ALL SELECT 'Version', NEW.Version
        UNION ALL SELECT 'FromDateTime', NEW.FromDateTime
        UNION ALL SELECT 'ToDateTime', NEW.ToDateTime);
END;

CREATE TRIGGER ASStarPostMessageSyncUpdate AFTER UPDATE ON ASStarPostMessage BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'ASStarPostMessage', 'StarPostMessageId', NEW.StarPostMessageId, 'Update', n, v FROM (
        SELECT 'StarPostMessageId' n, NEW.StarPostMessageId v, OLD.StarPostMessageId o
        UNION ALL SELECT 'PostMessageId', NEW.PostMessageId, OLD.PostMessageId
        UNION ALL SELECT 'ReceiverId', NEW.ReceiverId, OLD.ReceiverId
        UNION ALL SELECT 'TenantId', NEW.TenantId, OLD.TenantId
        UNION ALL SELECT 'CreatedBy', NEW.CreatedBy, OLD.CreatedBy
        UNION ALL SELECT 'CreatedDate', NEW.CreatedDate, OLD.CreatedDate
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy, OLD.ModifiedBy
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate, OLD.ModifiedDate
        UNION ALL SELECT 'Version', NEW.Version, OLD.Version
        UNION ALL SELECT 'FromDateTime', NEW.FromDateTime, OLD.FromDateTime
        UNION ALL SELECT 'ToDateTime', NEW.ToDateTime, OLD.ToDateTime) WHERE o IS NOT v;
END;

CREATE TRIGGER ASStarPostMessageSyncDelete AFTER DELETE ON ASStarPostMessage BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange VALUES ('ASStarPostMessage', 'StarPostMessageId', OLD.StarPostMessageId, 'delete', 'StarPostMessageId', OLD.StarPostMessageId);
END;

CREATE TRIGGER ChatThreadSyncInsert AFTER INSERT ON ChatThread BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'ChatThread', 'ChatThreadId', NEW.ChatThreadId, 'insert', n, v FROM (
        SELECT 'ChatThreadId' n, NEW.ChatThreadId v UNION ALL SELECT 'ThreadName', NEW.ThreadName
        UNION ALL SELECT 'ThreadType', NEW.ThreadType UNION ALL SELECT 'Archived', NEW.Archived
        UNION ALL SELECT 'TenantId', NEW.TenantId UNION ALL SELECT 'CreatedBy', NEW.CreatedBy
        UNION ALL SELECT 'CreatedDate', NEW.CreatedDate
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate UNION ALL SELECT 'Version', NEW.Version
        UNION ALL SELECT 'SystemThreadName', NEW.SystemThreadName
        UNION ALL SELECT 'CustomThreadName', NEW.CustomThreadName
        UNION ALL SELECT 'DeletedFlags', NEW.DeletedFlags UNION ALL SELECT 'OneToOne', NEW.OneToOne);
END;

CREATE TRIGGER ChatThreadSyncUpdate AFTER UPDATE ON ChatThread BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'ChatThread', 'ChatThreadId', NEW.ChatThreadId, 'Update', n, v FROM (
        SELECT 'ChatThreadId' n, NEW.ChatThreadId v, OLD.ChatThreadId o
        UNION ALL SELECT 'ThreadName', NEW.ThreadName, OLD.ThreadName
        UNION ALL SELECT 'ThreadType', NEW.ThreadType, OLD.ThreadType
        UNION ALL SELECT 'Archived', NEW.Archived, OLD.Archived
        UNION ALL SELECT 'TenantId', NEW.TenantId, OLD.TenantId
        UNION ALL SELECT 'CreatedBy', NEW.CreatedBy, OLD.CreatedBy
        UNION ALL SELECT 'CreatedDate', NEW.CreatedDate, OLD.CreatedDate
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy, OLD.ModifiedBy
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate, OLD.ModifiedDate
        UNION ALL SELECT 'Version', NEW.Version, OLD.Version
        UNION ALL SELECT 'SystemThreadName', NEW.SystemThreadName, OLD.SystemThreadName
        UNION ALL SELECT 'CustomThreadName', NEW.CustomThreadName, OLD.CustomThreadName
        UNION ALL SELECT 'DeletedFlags', NEW.DeletedFlags, OLD.DeletedFlags
        UNION ALL SELECT 'OneToOne', NEW.OneToOne, OLD.OneToOne) WHERE o IS NOT v;
END;

CREATE TRIGGER ChatThreadSyncDelete AFTER DELETE ON ChatThread BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange VALUES ('ChatThread', 'ChatThreadId', OLD.ChatThreadId, 'delete', 'ChatThreadId', OLD.ChatThreadId);
END;

CREATE TRIGGER ChatThreadMemberSyncInsert AFTER INSERT ON ChatThreadMember BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'ChatThreadMember', 'ChatThreadMemberId', NEW.ChatThreadMemberId, 'insert', n, v FROM (
        SELECT 'ChatThreadMemberId' n, NEW.ChatThreadMemberId v
        UNION ALL SELECT 'ChatThreadId', NEW.ChatThreadId
        UNION ALL SELECT 'ReceiverType', NEW.ReceiverType
        UNION ALL SELECT 'ReceiverId', NEW.ReceiverId UNION ALL SELECT 'CreatedBy', NEW.CreatedBy
        UNION ALL SELECT 'CreatedDate', NEW.CreatedDate
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate UNION ALL SELECT 'TenantId', NEW.TenantId
        UNION ALL SELECT 'Deleted', NEW.Deleted UNION ALL SELECT 'Removed', NEW.Removed
        UNION ALL SELECT 'Miscellaneous', NEW.Miscellaneous);
END;

CREATE TRIGGER ChatThreadMemberSyncUpdate AFTER UPDATE ON ChatThreadMember BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'ChatThreadMember', 'ChatThreadMemberId', NEW.ChatThreadMemberId, 'Update', n, v FROM (
        SELECT 'ChatThreadMemberId' n, NEW.ChatThreadMemberId v, OLD.ChatThreadMemberId o
        UNION ALL SELECT 'ChatThreadId', NEW.ChatThreadId, OLD.ChatThreadId
        UNION ALL SELECT 'ReceiverType', NEW.ReceiverType, OLD.ReceiverType
        UNION ALL SELECT 'ReceiverId', NEW.ReceiverId, OLD.ReceiverId
        UNION ALL SELECT 'CreatedBy', NEW.CreatedBy, OLD.CreatedBy
        UNION ALL SELECT 'CreatedDate', NEW.CreatedDate, OLD.CreatedDate
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy, OLD.ModifiedBy
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate, OLD.ModifiedDate
        UNION ALL SELECT 'TenantId', NEW.TenantId, OLD.TenantId
        UNION ALL SELECT 'Deleted', NEW.Deleted, OLD.Deleted
        UNION ALL SELECT 'Removed', NEW.Removed, OLD.Removed
        UNION ALL SELECT 'Miscellaneous', NEW.Miscellaneous, OLD.Miscellaneous) WHERE o IS NOT v;
END;

CREATE TRIGGER ChatThreadMemberSyncDelete AFTER DELETE ON ChatThreadMember BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange VALUES ('ChatThreadMember', 'ChatThreadMemberId', OLD.ChatThreadMemberId, 'delete', 'ChatThreadMemberId', OLD.ChatThreadMemberId);
END;

CREATE TRIGGER ChatMessageSyncInsert AFTER INSERT ON ChatMessage BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'ChatMessage', 'ChatMessageId', NEW.ChatMessageId, 'insert', n, v FROM (
        SELECT 'ChatThreadId' n, NEW.ChatThreadId v UNION ALL SELECT 'MessageType', NEW.MessageType
        UNION ALL SELECT 'TenantId', NEW.TenantId UNION ALL SELECT 'CreatedBy', NEW.CreatedBy
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate
        UNION ALL SELECT 'CreatedDate', NEW.CreatedDate UNION ALL SELECT 'Version', NEW.Version
        UNION ALL SELECT 'Message', NEW.Message UNION ALL SELECT 'ChatMessageId', NEW.ChatMessageId
        UNION ALL SELECT 'MessageStatus', NEW.MessageStatus
        UNION ALL SELECT 'MessageSearchText', NEW.MessageSearchText
        UNION ALL SELECT 'MentionJson', NEW.MentionJson UNION ALL SELECT 'Mention', NEW.Mention
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy UNION ALL SELECT 'DeviceId', NEW.DeviceId
        UNION ALL SELECT 'HasNTPDate', NEW.HasNTPDate
        UNION ALL SELECT 'UrlPreviewJson', NEW.UrlPreviewJson
        UNION ALL SELECT 'UrlPreview', NEW.UrlPreview
        UNION ALL SELECT 'ParentMessageId', NEW.ParentMessageId
        UNION ALL SELECT 'ParentMessageCount', NEW.ParentMessageCount);
END;

CREATE TRIGGER ChatMessageSyncUpdate AFTER UPDATE ON ChatMessage BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'ChatMessage', 'ChatMessageId', NEW.ChatMessageId, 'Update', n, v FROM (
        SELECT 'ChatThreadId' n, NEW.ChatThreadId v, OLD.ChatThreadId o
        UNION ALL SELECT 'MessageType', NEW.MessageType, OLD.MessageType
        UNION ALL SELECT 'TenantId', NEW.TenantId, OLD.TenantId
        UNION ALL SELECT 'CreatedBy', NEW.CreatedBy, OLD.CreatedBy
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate, OLD.ModifiedDate
        UNION ALL SELECT 'CreatedDate', NEW.CreatedDate, OLD.CreatedDate
        UNION ALL SELECT 'Version', NEW.Version, OLD.Version
        UNION ALL SELECT 'Message', NEW.Message, OLD.Message
        UNION ALL SELECT 'ChatMessageId', NEW.ChatMessageId, OLD.ChatMessageId
        UNION ALL SELECT 'MessageStatus', NEW.MessageStatus, OLD.MessageStatus
        UNION ALL SELECT 'MessageSearchText', NEW.MessageSearchText, OLD.MessageSearchText
        UNION ALL SELECT 'MentionJson', NEW.MentionJson, OLD.MentionJson
        UNION ALL SELECT 'Mention', NEW.Mention, OLD.Mention
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy, OLD.ModifiedBy
        UNION ALL SELECT 'DeviceId', NEW.DeviceId, OLD.DeviceId
        UNION ALL SELECT 'HasNTPDate', NEW.HasNTPDate, OLD.HasNTPDate
        UNION ALL SELECT 'UrlPreviewJson', NEW.UrlPreviewJson, OLD.UrlPreviewJson
        UNION ALL SELECT 'UrlPreview', NEW.UrlPreview, OLD.UrlPreview
        UNION ALL SELECT 'ParentMessageId', NEW.ParentMessageId, OLD.ParentMessageId
        UNION ALL SELECT 'ParentMessageCount', NEW.ParentMessageCount, OLD.ParentMessageCount) WHERE o IS NOT v;
END;

CREATE TRIGGER ChatMessageSyncDelete AFTER DELETE ON ChatMessage BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange VALUES ('ChatMessage', 'ChatMessageId', OLD.ChatMessageId, 'delete', 'ChatMessageId', OLD.ChatMessageId);
END;

CREATE TRIGGER ChatMessageReceiverSyncInsert AFTER INSERT ON ChatMessageReceiver BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'ChatMessageReceiver', 'ChatMessageReceiverId', NEW.ChatMessageReceiverId, 'insert', n, v FROM (
        SELECT 'ChatMessageReceiverId' n, NEW.ChatMessageReceiverId v
        UNION ALL SELECT 'ChatMessageId', NEW.ChatMessageId
        UNION ALL SELECT 'ChatThreadId', NEW.ChatThreadId
        UNION ALL SELECT 'SenderType', NEW.SenderType UNION ALL SELECT 'SenderId', NEW.SenderId
        UNION ALL SELECT 'ReceiverId', NEW.ReceiverId
        UNION ALL SELECT 'ReceiverType', NEW.ReceiverType UNION ALL SELECT 'ReadDate', NEW.ReadDate
        UNION ALL SELECT 'DeliveryDate', NEW.DeliveryDate
        UNION ALL SELECT 'CreatedBy', NEW.CreatedBy UNION ALL SELECT 'CreatedDate', NEW.CreatedDate
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate UNION ALL SELECT 'TenantId', NEW.TenantId
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy UNION ALL SELECT 'Version', NEW.Version);
END;

CREATE TRIGGER ChatMessageReceiverSyncUpdate AFTER UPDATE ON ChatMessageReceiver BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'ChatMessageReceiver', 'ChatMessageReceiverId', NEW.ChatMessageReceiverId, 'Update', n, v FROM (
        SELECT 'ChatMessageReceiverId' n, NEW.ChatMessageReceiverId v, OLD.ChatMessageReceiverId o
        UNION ALL SELECT 'ChatMessageId', NEW.ChatMessageId, OLD.ChatMessageId
        UNION ALL SELECT 'ChatThreadId', NEW.ChatThreadId, OLD.ChatThreadId
        UNION ALL SELECT 'SenderType', NEW.SenderType, OLD.SenderType
        UNION ALL SELECT 'SenderId', NEW.SenderId, OLD.SenderId
        UNION ALL SELECT 'ReceiverId', NEW.ReceiverId, OLD.ReceiverId
        UNION ALL SELECT 'ReceiverType', NEW.ReceiverType, OLD.ReceiverType
        UNION ALL SELECT 'ReadDate', NEW.ReadDate, OLD.ReadDate
        UNION ALL SELECT 'DeliveryDate', NEW.DeliveryDate, OLD.DeliveryDate
        UNION ALL SELECT 'CreatedBy', NEW.CreatedBy, OLD.CreatedBy
        UNION ALL SELECT 'CreatedDate', NEW.CreatedDate, OLD.CreatedDate
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate, OLD.ModifiedDate
        UNION ALL SELECT 'TenantId', NEW.TenantId, OLD.TenantId
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy, OLD.ModifiedBy
        UNION ALL SELECT 'Version', NEW.Version, OLD.Version) WHERE o IS NOT v;
END;

CREATE TRIGGER ChatMessageReceiverSyncDelete AFTER DELETE ON ChatMessageReceiver BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange VALUES ('ChatMessageReceiver', 'ChatMessageReceiverId', OLD.ChatMessageReceiverId, 'delete', 'ChatMessageReceiverId', OLD.ChatMessageReceiverId);
END;

CREATE TRIGGER ChatMessageMarkerSyncInsert AFTER INSERT ON ChatMessageMarker BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'ChatMessageMarker', 'ChatMessageMarkerId', NEW.ChatMessageMarkerId, 'insert', n, v FROM (
        SELECT 'ChatMessageMarkerId' n, NEW.ChatMessageMarkerId v
        UNION ALL SELECT 'ChatMessageId', NEW.ChatMessageId
        UNION ALL SELECT 'ChatThreadId', NEW.ChatThreadId
        UNION ALL SELECT 'ReceiverId', NEW.ReceiverId UNION ALL SELECT 'CreatedBy', NEW.CreatedBy
        UNION ALL SELECT 'CreatedDate', NEW.CreatedDate
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate
        UNION ALL SELECT 'SubscriptionId', NEW.SubscriptionId
        UNION ALL SELECT 'TenantId', NEW.TenantId UNION ALL SELECT 'Version', NEW.Version);
END;

CREATE TRIGGER ChatMessageMarkerSyncUpdate AFTER UPDATE ON ChatMessageMarker BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'ChatMessageMarker', 'ChatMessageMarkerId', NEW.ChatMessageMarkerId, 'Update', n, v FROM (
        SELECT 'ChatMessageMarkerId' n, NEW.ChatMessageMarkerId v, OLD.ChatMessageMarkerId o
        UNION ALL SELECT 'ChatMessageId', NEW.ChatMessageId, OLD.ChatMessageId
        UNION ALL SELECT 'ChatThreadId', NEW.ChatThreadId, OLD.ChatThreadId
        UNION ALL SELECT 'ReceiverId', NEW.ReceiverId, OLD.ReceiverId
        UNION ALL SELECT 'CreatedBy', NEW.CreatedBy, OLD.CreatedBy
        UNION ALL SELECT 'CreatedDate', NEW.CreatedDate, OLD.CreatedDate
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy, OLD.ModifiedBy
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate, OLD.ModifiedDate
        UNION ALL SELECT 'SubscriptionId', NEW.SubscriptionId, OLD.SubscriptionId
        UNION ALL SELECT 'TenantId', NEW.TenantId, OLD.TenantId
        UNION ALL SELECT 'Version', NEW.Version, OLD.Version) WHERE o IS NOT v;
END;

CREATE TRIGGER ChatMessageMarkerSyncDelete AFTER DELETE ON ChatMessageMarker BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange VALUES ('ChatMessageMarker', 'ChatMessageMarkerId', OLD.ChatMessageMarkerId, 'delete', 'ChatMessageMarkerId', OLD.ChatMessageMarkerId);
END;

CREATE TRIGGER ChatThumbnailSyncInsert AFTER INSERT ON ChatThumbnail BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'ChatThumbnail', 'ThumbnailId', NEW.ThumbnailId, 'insert', n, v FROM (
        SELECT 'ThumbnailId' n, NEW.ThumbnailId v
        UNION ALL SELECT 'OwnerEntityType', NEW.OwnerEntityType
        UNION ALL SELECT 'OwnerEntityId', NEW.OwnerEntityId
        UNION ALL SELECT 'ChatThreadId', NEW.ChatThreadId UNION ALL SELECT 'FileName', NEW.FileName
        UNION ALL SELECT 'FileExtension', NEW.FileExtension
        UNION ALL SELECT 'FileSizeinKB', NEW.FileSizeinKB UNION ALL SELECT 'Height', NEW.Height
        UNION ALL SELECT 'Width', NEW.Width UNION ALL SELECT 'Duration', NEW.Duration
        UNION ALL SELECT 'MediaType', NEW.MediaType
        UNION ALL SELECT 'DocumentFileName', NEW.DocumentFileName
        UNION ALL SELECT 'DocumentId', NEW.DocumentId UNION ALL SELECT 'TenantId', NEW.TenantId
        UNION ALL SELECT 'CreatedBy', NEW.CreatedBy UNION ALL SELECT 'CreatedDate', NEW.CreatedDate
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate);
END;

CREATE TRIGGER ChatThumbnailSyncUpdate AFTER UPDATE ON ChatThumbnail BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'ChatThumbnail', 'ThumbnailId', NEW.ThumbnailId, 'Update', n, v FROM (
        SELECT 'ThumbnailId' n, NEW.ThumbnailId v, OLD.ThumbnailId o
        UNION ALL SELECT 'OwnerEntityType', NEW.OwnerEntityType, OLD.OwnerEntityType
        UNION ALL SELECT 'OwnerEntityId', NEW.OwnerEntityId, OLD.OwnerEntityId
        UNION ALL SELECT 'ChatThreadId', NEW.ChatThreadId, OLD.ChatThreadId
        UNION ALL SELECT 'FileName', NEW.FileName, OLD.FileName
        UNION ALL SELECT 'FileExtension', NEW.FileExtension, OLD.FileExtension
        UNION ALL SELECT 'FileSizeinKB', NEW.FileSizeinKB, OLD.FileSizeinKB
        UNION ALL SELECT 'Height', NEW.Height, OLD.Height
        UNION ALL SELECT 'Width', NEW.Width, OLD.Width
        UNION ALL SELECT 'Duration', NEW.Duration, OLD.Duration
        UNION ALL SELECT 'MediaType', NEW.MediaType, OLD.MediaType
        UNION ALL SELECT 'DocumentFileName', NEW.DocumentFileName, OLD.DocumentFileName
        UNION ALL SELECT 'DocumentId', NEW.DocumentId, OLD.DocumentId
        UNION ALL SELECT 'TenantId', NEW.TenantId, OLD.TenantId
        UNION ALL SELECT 'CreatedBy', NEW.CreatedBy, OLD.CreatedBy
        UNION ALL SELECT 'CreatedDate', NEW.CreatedDate, OLD.CreatedDate
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy, OLD.ModifiedBy
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate, OLD.ModifiedDate) WHERE o IS NOT v;
END;

CREATE TRIGGER ChatThumbnailSyncDelete AFTER DELETE ON ChatThumbnail BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange VALUES ('ChatThumbnail', 'ThumbnailId', OLD.ThumbnailId, 'delete', 'ThumbnailId', OLD.ThumbnailId);
END;

CREATE TRIGGER ChatRoomSyncInsert AFTER INSERT ON ChatRoom BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'ChatRoom', 'ChatRoomId', NEW.ChatRoomId, 'insert', n, v FROM (
        SELECT 'ChatRoomId' n, NEW.ChatRoomId v UNION ALL SELECT 'Name', NEW.Name
        UNION ALL SELECT 'TenantId', NEW.TenantId UNION ALL SELECT 'CreatedBy', NEW.CreatedBy
        UNION ALL SELECT 'CreatedDate', NEW.CreatedDate
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate UNION ALL SELECT 'Version', NEW.Version
        UNION ALL SELECT 'Private', NEW.Private UNION ALL SELECT 'Description', NEW.Description
        UNION ALL SELECT 'OwnerUserId', NEW.OwnerUserId
        UNION ALL SELECT 'SystemDefined', NEW.SystemDefined
        UNION ALL SELECT 'DefaultEntityRoom', NEW.DefaultEntityRoom
        UNION ALL SELECT 'SourceEntityId', NEW.SourceEntityId
        UNION ALL SELECT 'SourceEntityType', NEW.SourceEntityType
        UNION ALL SELECT 'Active', NEW.Active);
END;

CREATE TRIGGER ChatRoomSyncUpdate AFTER UPDATE ON ChatRoom BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'ChatRoom', 'ChatRoomId', NEW.ChatRoomId, 'Update', n, v FROM (
        SELECT 'ChatRoomId' n, NEW.ChatRoomId v, OLD.ChatRoomId o
        UNION ALL SELECT 'Name', NEW.Name, OLD.Name
        UNION ALL SELECT 'TenantId', NEW.TenantId, OLD.TenantId
        UNION ALL SELECT 'CreatedBy', NEW.CreatedBy, OLD.CreatedBy
        UNION ALL SELECT 'CreatedDate', NEW.CreatedDate, OLD.CreatedDate
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy, OLD.ModifiedBy
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate, OLD.ModifiedDate
        UNION ALL SELECT 'Version', NEW.Version, OLD.Version
        UNION ALL SELECT 'Private', NEW.Private, OLD.Private
        UNION ALL SELECT 'Description', NEW.Description, OLD.Description
        UNION ALL SELECT 'OwnerUserId', NEW.OwnerUserId, OLD.OwnerUserId
        UNION ALL SELECT 'SystemDefined', NEW.SystemDefined, OLD.SystemDefined
        UNION ALL SELECT 'DefaultEntityRoom', NEW.DefaultEntityRoom, OLD.DefaultEntityRoom
        UNION ALL SELECT 'SourceEntityId', NEW.SourceEntityId, OLD.SourceEntityId
        UNION ALL SELECT 'SourceEntityType', NEW.SourceEntityType, OLD.SourceEntityType
        UNION ALL SELECT 'Active', NEW.Active, OLD.Active) WHERE o IS NOT v;
END;

CREATE TRIGGER ChatRoomSyncDelete AFTER DELETE ON ChatRoom BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange VALUES ('ChatRoom', 'ChatRoomId', OLD.ChatRoomId, 'delete', 'ChatRoomId', OLD.ChatRoomId);
END;

CREATE TRIGGER ChatRoomMemberSyncInsert AFTER INSERT ON ChatRoomMember BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'ChatRoomMember', 'ChatRoomMemberId', NEW.ChatRoomMemberId, 'insert', n, v FROM (
        SELECT 'ChatRoomMemberId' n, NEW.ChatRoomMemberId v
        UNION ALL SELECT 'MemberId', NEW.MemberId UNION ALL SELECT 'ChatRoomId', NEW.ChatRoomId
        UNION ALL SELECT 'MemberType', NEW.MemberType UNION ALL SELECT 'TenantId', NEW.TenantId
        UNION ALL SELECT 'CreatedBy', NEW.CreatedBy UNION ALL SELECT 'CreatedDate', NEW.CreatedDate
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate UNION ALL SELECT 'Version', NEW.Version
        UNION ALL SELECT 'Owner', NEW.Owner UNION ALL SELECT 'Deleted', NEW.Deleted);
END;

CREATE TRIGGER ChatRoomMemberSyncUpdate AFTER UPDATE ON ChatRoomMember BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'ChatRoomMember', 'ChatRoomMemberId', NEW.ChatRoomMemberId, 'Update', n, v FROM (
        SELECT 'ChatRoomMemberId' n, NEW.ChatRoomMemberId v, OLD.ChatRoomMemberId o
        UNION ALL SELECT 'MemberId', NEW.MemberId, OLD.MemberId
        UNION ALL SELECT 'ChatRoomId', NEW.ChatRoomId, OLD.ChatRoomId
        UNION ALL SELECT 'MemberType', NEW.MemberType, OLD.MemberType
        UNION ALL SELECT 'TenantId', NEW.TenantId, OLD.TenantId
        UNION ALL SELECT 'CreatedBy', NEW.CreatedBy, OLD.CreatedBy
        UNION ALL SELECT 'CreatedDate', NEW.CreatedDate, OLD.CreatedDate
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy, OLD.ModifiedBy
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate, OLD.ModifiedDate
        UNION ALL SELECT 'Version', NEW.Version, OLD.Version
        UNION ALL SELECT 'Owner', NEW.Owner, OLD.Owner
        UNION ALL SELECT 'Deleted', NEW.Deleted, OLD.Deleted) WHERE o IS NOT v;
END;

CREATE TRIGGER ChatRoomMemberSyncDelete AFTER DELETE ON ChatRoomMember BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange VALUES ('ChatRoomMember', 'ChatRoomMemberId', OLD.ChatRoomMemberId, 'delete', 'ChatRoomMemberId', OLD.ChatRoomMemberId);
END;

CREATE TRIGGER ChatMuteSettingSyncInsert AFTER INSERT ON ChatMuteSetting BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'ChatMuteSetting', 'ChatMuteSettingId', NEW.ChatMuteSettingId, 'insert', n, v FROM (
        SELECT 'ChatMuteSettingId' n, NEW.ChatMuteSettingId v
        UNION ALL SELECT 'ChatThreadId', NEW.ChatThreadId UNION ALL SELECT 'UserId', NEW.UserId
        UNION ALL SELECT 'Mute', NEW.Mute UNION ALL SELECT 'FromDate', NEW.FromDate
        UNION ALL SELECT 'ToDate', NEW.ToDate UNION ALL SELECT 'TenantId', NEW.TenantId
        UNION ALL SELECT 'CreatedBy', NEW.CreatedBy UNION ALL SELECT 'CreatedDate', NEW.CreatedDate
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate);
END;

CREATE TRIGGER ChatMuteSettingSyncUpdate AFTER UPDATE ON ChatMuteSetting BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'ChatMuteSetting', 'ChatMuteSettingId', NEW.ChatMuteSettingId, 'Update', n, v FROM (
        SELECT 'ChatMuteSettingId' n, NEW.ChatMuteSettingId v, OLD.ChatMuteSettingId o
        UNION ALL SELECT 'ChatThreadId', NEW.ChatThreadId, OLD.ChatThreadId
        UNION ALL SELECT 'UserId', NEW.UserId, OLD.UserId
        UNION ALL SELECT 'Mute', NEW.Mute, OLD.Mute
        UNION ALL SELECT 'FromDate', NEW.FromDate, OLD.FromDate
        UNION ALL SELECT 'ToDate', NEW.ToDate, OLD.ToDate
        UNION ALL SELECT 'TenantId', NEW.TenantId, OLD.TenantId
        UNION ALL SELECT 'CreatedBy', NEW.CreatedBy, OLD.CreatedBy
        UNION ALL SELECT 'CreatedDate', NEW.CreatedDate, OLD.CreatedDate
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy, OLD.ModifiedBy
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate, OLD.ModifiedDate) WHERE o IS NOT v;
END;

CREATE TRIGGER ChatMuteSettingSyncDelete AFTER DELETE ON ChatMuteSetting BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange VALUES ('ChatMuteSetting', 'ChatMuteSettingId', OLD.ChatMuteSettingId, 'delete', 'ChatMuteSettingId', OLD.ChatMuteSettingId);
END;

CREATE TRIGGER ChatExternalUserSyncInsert AFTER INSERT ON ChatExternalUser BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'ChatExternalUser', 'ChatExternalUserId', NEW.ChatExternalUserId, 'insert', n, v FROM (
        SELECT 'ChatExternalUserId' n, NEW.ChatExternalUserId v UNION ALL SELECT 'Name', NEW.Name
        UNION ALL SELECT 'Email', NEW.Email UNION ALL SELECT 'Protection', NEW.Protection
        UNION ALL SELECT 'SendEmailNotification', NEW.SendEmailNotification
        UNION ALL SELECT 'TenantId', NEW.TenantId UNION ALL SELECT 'CreatedBy', NEW.CreatedBy
        UNION ALL SELECT 'CreatedDate', NEW.CreatedDate
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate);
END;

CREATE TRIGGER ChatExternalUserSyncUpdate AFTER UPDATE ON ChatExternalUser BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'ChatExternalUser', 'ChatExternalUserId', NEW.ChatExternalUserId, 'Update', n, v FROM (
        SELECT 'ChatExternalUserId' n, NEW.ChatExternalUserId v, OLD.ChatExternalUserId o
        UNION ALL SELECT 'Name', NEW.Name, OLD.Name UNION ALL SELECT 'Email', NEW.Email, OLD.Email
        UNION ALL SELECT 'Protection', NEW.Protection, OLD.Protection
        UNION ALL SELECT 'SendEmailNotification', NEW.SendEmailNotification, OLD.SendEmailNotification
        UNION ALL SELECT 'TenantId', NEW.TenantId, OLD.TenantId
        UNION ALL SELECT 'CreatedBy', NEW.CreatedBy, OLD.CreatedBy
        UNION ALL SELECT 'CreatedDate', NEW.CreatedDate, OLD.CreatedDate
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy, OLD.ModifiedBy
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate, OLD.ModifiedDate) WHERE o IS NOT v;
END;

CREATE TRIGGER ChatExternalUserSyncDelete AFTER DELETE ON ChatExternalUser BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange VALUES ('ChatExternalUser', 'ChatExternalUserId', OLD.ChatExternalUserId, 'delete', 'ChatExternalUserId', OLD.ChatExternalUserId);
END;

CREATE TRIGGER ChatMentionMemberSyncInsert AFTER INSERT ON ChatMentionMember BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'ChatMentionMember', 'ChatMentionMemberId', NEW.ChatMentionMemberId, 'insert', n, v FROM (
        SELECT 'ChatMentionMemberId' n, NEW.ChatMentionMemberId v
        UNION ALL SELECT 'MentionType', NEW.MentionType UNION ALL SELECT 'EntityId', NEW.EntityId
        UNION ALL SELECT 'EntityType', NEW.EntityType
        UNION ALL SELECT 'ChatThreadId', NEW.ChatThreadId
        UNION ALL SELECT 'ChatMessageId', NEW.ChatMessageId
        UNION ALL SELECT 'CreatedBy', NEW.CreatedBy UNION ALL SELECT 'CreatedDate', NEW.CreatedDate
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate UNION ALL SELECT 'TenantId', NEW.TenantId
        UNION ALL SELECT 'SyncTransactionId', NEW.SyncTransactionId
        UNION ALL SELECT 'Version', NEW.Version UNION ALL SELECT 'Deleted', NEW.Deleted);
END;

CREATE TRIGGER ChatMentionMemberSyncUpdate AFTER UPDATE ON ChatMentionMember BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'ChatMentionMember', 'ChatMentionMemberId', NEW.ChatMentionMemberId, 'Update', n, v FROM (
        SELECT 'ChatMentionMemberId' n, NEW.ChatMentionMemberId v, OLD.ChatMentionMemberId o
        UNION ALL SELECT 'MentionType', NEW.MentionType, OLD.MentionType
        UNION ALL SELECT 'EntityId', NEW.EntityId, OLD.EntityId
        UNION ALL SELECT 'EntityType', NEW.EntityType, OLD.EntityType
        UNION ALL SELECT 'ChatThreadId', NEW.ChatThreadId, OLD.ChatThreadId
        UNION ALL SELECT 'ChatMessageId', NEW.ChatMessageId, OLD.ChatMessageId
        UNION ALL SELECT 'CreatedBy', NEW.CreatedBy, OLD.CreatedBy
        UNION ALL SELECT 'CreatedDate', NEW.CreatedDate, OLD.CreatedDate
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy, OLD.ModifiedBy
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate, OLD.ModifiedDate
        UNION ALL SELECT 'TenantId', NEW.TenantId, OLD.TenantId
        UNION ALL SELECT 'SyncTransactionId', NEW.SyncTransactionId, OLD.SyncTransactionId
        UNION ALL SELECT 'Version', NEW.Version, OLD.Version
        UNION ALL SELECT 'Deleted', NEW.Deleted, OLD.Deleted) WHERE o IS NOT v;
END;

CREATE TRIGGER ChatMentionMemberSyncDelete AFTER DELETE ON ChatMentionMember BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange VALUES ('ChatMentionMember', 'ChatMentionMemberId', OLD.ChatMentionMemberId, 'delete', 'ChatMentionMemberId', OLD.ChatMentionMemberId);
END;

CREATE TRIGGER ChatActiveMentionMemberSyncInsert AFTER INSERT ON ChatActiveMentionMember BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'ChatActiveMentionMember', 'ChatActiveMentionMemberId', NEW.ChatActiveMentionMemberId, 'insert', n, v FROM (
        SELECT 'ChatActiveMentionMemberId' n, NEW.ChatActiveMentionMemberId v
        UNION ALL SELECT 'ChatThreadId', NEW.ChatThreadId
        UNION ALL SELECT 'ChatMessageId', NEW.ChatMessageId UNION ALL SELECT 'UserId', NEW.UserId
        UNION ALL SELECT 'CreatedBy', NEW.CreatedBy UNION ALL SELECT 'CreatedDate', NEW.CreatedDate
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate UNION ALL SELECT 'TenantId', NEW.TenantId
        UNION ALL SELECT 'DeviceId', NEW.DeviceId
        UNION ALL SELECT 'SyncTransactionId', NEW.SyncTransactionId
        UNION ALL SELECT 'Version', NEW.Version UNION ALL SELECT 'Deleted', NEW.Deleted);
END;

CREATE TRIGGER ChatActiveMentionMemberSyncUpdate AFTER UPDATE ON ChatActiveMentionMember BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'ChatActiveMentionMember', 'ChatActiveMentionMemberId', NEW.ChatActiveMentionMemberId, 'Update', n, v FROM (
        SELECT 'ChatActiveMentionMemberId' n, NEW.ChatActiveMentionMemberId v, OLD.ChatActiveMentionMemberId o
        UNION ALL SELECT 'ChatThreadId', NEW.ChatThreadId, OLD.ChatThreadId
        UNION ALL SELECT 'ChatMessageId', NEW.ChatMessageId, OLD.ChatMessageId
        UNION ALL SELECT 'UserId', NEW.UserId, OLD.UserId
        UNION ALL SELECT 'CreatedBy', NEW.CreatedBy, OLD.CreatedBy
        UNION ALL SELECT 'CreatedDate', NEW.CreatedDate, OLD.CreatedDate
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy, OLD.ModifiedBy
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate, OLD.ModifiedDate
        UNION ALL SELECT 'TenantId', NEW.TenantId, OLD.TenantId
        UNION ALL SELECT 'DeviceId', NEW.DeviceId, OLD.DeviceId
        UNION ALL SELECT 'SyncTransactionId', NEW.SyncTransactionId, OLD.SyncTransactionId
        UNION ALL SELECT 'Version', NEW.Version, OLD.Version
        UNION ALL SELECT 'Deleted', NEW.Deleted, OLD.Deleted) WHERE o IS NOT v;
END;

CREATE TRIGGER ChatActiveMentionMemberSyncDelete AFTER DELETE ON ChatActiveMentionMember BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange VALUES ('ChatActiveMentionMember', 'ChatActiveMentionMemberId', OLD.ChatActiveMentionMemberId, 'delete', 'ChatActiveMentionMemberId', OLD.ChatActiveMentionMemberId);
END;

CREATE TRIGGER TMTaskSyncInsert AFTER INSERT ON TMTask BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'TMTask', 'TaskId', NEW.TaskId, 'insert', n, v FROM (
        SELECT 'TaskId' n, NEW.TaskId v UNION ALL SELECT 'Title', NEW.Title
        UNION ALL SELECT 'Description', NEW.Description UNION ALL SELECT 'Type', NEW.Type
        UNION ALL SELECT 'Status', NEW.Status UNION ALL SELECT 'Priority', NEW.Priority
        UNION ALL SELECT 'StartDate', NEW.StartDate UNION ALL SELECT 'DueDate', NEW.DueDate
        UNION ALL SELECT 'CompletionDate', NEW.CompletionDate
        UNION ALL SELECT 'OwnerId', NEW.OwnerId
        UNION ALL SELECT 'DefaultChatRoomId', NEW.DefaultChatRoomId
        UNION ALL SELECT 'CheckList', NEW.CheckList UNION ALL SELECT 'CreatedDate', NEW.CreatedDate
        UNION ALL SELECT 'CreatedBy', NEW.CreatedBy
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy UNION ALL SELECT 'TenantId', NEW.TenantId
        UNION ALL SELECT 'SyncTransactionId', NEW.SyncTransactionId
        UNION ALL SELECT 'Version', NEW.Version);
END;

CREATE TRIGGER TMTaskSyncUpdate AFTER UPDATE ON TMTask BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'TMTask', 'TaskId', NEW.TaskId, 'Update', n, v FROM (
        SELECT 'TaskId' n, NEW.TaskId v, OLD.TaskId o UNION ALL SELECT 'Title', NEW.Title, OLD.Title
        UNION ALL SELECT 'Description', NEW.Description, OLD.Description
        UNION ALL SELECT 'Type', NEW.Type, OLD.Type
        UNION ALL SELECT 'Status', NEW.Status, OLD.Status
        UNION ALL SELECT 'Priority', NEW.Priority, OLD.Priority
        UNION ALL SELECT 'StartDate', NEW.StartDate, OLD.StartDate
        UNION ALL SELECT 'DueDate', NEW.DueDate, OLD.DueDate
        UNION ALL SELECT 'CompletionDate', NEW.CompletionDate, OLD.CompletionDate
        UNION ALL SELECT 'OwnerId', NEW.OwnerId, OLD.OwnerId
        UNION ALL SELECT 'DefaultChatRoomId', NEW.DefaultChatRoomId, OLD.DefaultChatRoomId
        UNION ALL SELECT 'CheckList', NEW.CheckList, OLD.CheckList
        UNION ALL SELECT 'CreatedDate', NEW.CreatedDate, OLD.CreatedDate
        UNION ALL SELECT 'CreatedBy', NEW.CreatedBy, OLD.CreatedBy
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate, OLD.ModifiedDate
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy, OLD.ModifiedBy
        UNION ALL SELECT 'TenantId', NEW.TenantId, OLD.TenantId
        UNION ALL SELECT 'SyncTransactionId', NEW.SyncTransactionId, OLD.SyncTransactionId
        UNION ALL SELECT 'Version', NEW.Version, OLD.Version) WHERE o IS NOT v;
END;

CREATE TRIGGER TMTaskSyncDelete AFTER DELETE ON TMTask BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange VALUES ('TMTask', 'TaskId', OLD.TaskId, 'delete', 'TaskId', OLD.TaskId);
END;

CREATE TRIGGER TMTaskMemberSyncInsert AFTER INSERT ON TMTaskMember BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'TMTaskMember', 'TaskMemberId', NEW.TaskMemberId, 'insert', n, v FROM (
        SELECT 'TaskMemberId' n, NEW.TaskMemberId v UNION ALL SELECT 'TaskId', NEW.TaskId
        UNION ALL SELECT 'MemberId', NEW.MemberId UNION ALL SELECT 'MemberType', NEW.MemberType
        UNION ALL SELECT 'AssignedTo', NEW.AssignedTo UNION ALL SELECT 'Owner', NEW.Owner
        UNION ALL SELECT 'Deleted', NEW.Deleted UNION ALL SELECT 'CreatedDate', NEW.CreatedDate
        UNION ALL SELECT 'CreatedBy', NEW.CreatedBy
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy UNION ALL SELECT 'TenantId', NEW.TenantId
        UNION ALL SELECT 'SyncTransactionId', NEW.SyncTransactionId
        UNION ALL SELECT 'Version', NEW.Version);
END;

CREATE TRIGGER TMTaskMemberSyncUpdate AFTER UPDATE ON TMTaskMember BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'TMTaskMember', 'TaskMemberId', NEW.TaskMemberId, 'Update', n, v FROM (
        SELECT 'TaskMemberId' n, NEW.TaskMemberId v, OLD.TaskMemberId o
        UNION ALL SELECT 'TaskId', NEW.TaskId, OLD.TaskId
        UNION ALL SELECT 'MemberId', NEW.MemberId, OLD.MemberId
        UNION ALL SELECT 'MemberType', NEW.MemberType, OLD.MemberType
        UNION ALL SELECT 'AssignedTo', NEW.AssignedTo, OLD.AssignedTo
        UNION ALL SELECT 'Owner', NEW.Owner, OLD.Owner
        UNION ALL SELECT 'Deleted', NEW.Deleted, OLD.Deleted
        UNION ALL SELECT 'CreatedDate', NEW.CreatedDate, OLD.CreatedDate
        UNION ALL SELECT 'CreatedBy', NEW.CreatedBy, OLD.CreatedBy
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate, OLD.ModifiedDate
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy, OLD.ModifiedBy
        UNION ALL SELECT 'TenantId', NEW.TenantId, OLD.TenantId
        UNION ALL SELECT 'SyncTransactionId', NEW.SyncTransactionId, OLD.SyncTransactionId
        UNION ALL SELECT 'Version', NEW.Version, OLD.Version) WHERE o IS NOT v;
END;

CREATE TRIGGER TMTaskMemberSyncDelete AFTER DELETE ON TMTaskMember BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange VALUES ('TMTaskMember', 'TaskMemberId', OLD.TaskMemberId, 'delete', 'TaskMemberId', OLD.TaskMemberId);
END;

CREATE TRIGGER TMTaskCheckListItemSyncInsert AFTER INSERT ON TMTaskCheckListItem BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'TMTaskCheckListItem', 'TaskCheckListItemId', NEW.TaskCheckListItemId, 'insert', n, v FROM (
        SELECT 'TaskCheckListItemId' n, NEW.TaskCheckListItemId v
        UNION ALL SELECT 'TaskId', NEW.TaskId UNION ALL SELECT 'Title', NEW.Title
        UNION ALL SELECT 'Checked', NEW.Checked UNION ALL SELECT 'SortOrder', NEW.SortOrder
        UNION ALL SELECT 'CompletedDate', NEW.CompletedDate
        UNION ALL SELECT 'CreatedDate', NEW.CreatedDate UNION ALL SELECT 'CreatedBy', NEW.CreatedBy
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy UNION ALL SELECT 'TenantId', NEW.TenantId
        UNION ALL SELECT 'SyncTransactionId', NEW.SyncTransactionId
        UNION ALL SELECT 'Version', NEW.Version);
END;

CREATE TRIGGER TMTaskCheckListItemSyncUpdate AFTER UPDATE ON TMTaskCheckListItem BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'TMTaskCheckListItem', 'TaskCheckListItemId', NEW.TaskCheckListItemId, 'Update', n, v FROM (
        SELECT 'TaskCheckListItemId' n, NEW.TaskCheckListItemId v, OLD.TaskCheckListItemId o
        UNION ALL SELECT 'TaskId', NEW.TaskId, OLD.TaskId
        UNION ALL SELECT 'Title', NEW.Title, OLD.Title
        UNION ALL SELECT 'Checked', NEW.Checked, OLD.Checked
        UNION ALL SELECT 'SortOrder', NEW.SortOrder, OLD.SortOrder
        UNION ALL SELECT 'CompletedDate', NEW.CompletedDate, OLD.CompletedDate
        UNION ALL SELECT 'CreatedDate', NEW.CreatedDate, OLD.CreatedDate
        UNION ALL SELECT 'CreatedBy', NEW.CreatedBy, OLD.CreatedBy
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate, OLD.ModifiedDate
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy, OLD.ModifiedBy
        UNION ALL SELECT 'TenantId', NEW.TenantId, OLD.TenantId
        UNION ALL SELECT 'SyncTransactionId', NEW.SyncTransactionId, OLD.SyncTransactionId
        UNION ALL SELECT 'Version', NEW.Version, OLD.Version) WHERE o IS NOT v;
END;

CREATE TRIGGER TMTaskCheckListItemSyncDelete AFTER DELETE ON TMTaskCheckListItem BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange VALUES ('TMTaskCheckListItem', 'TaskCheckListItemId', OLD.TaskCheckListItemId, 'delete', 'TaskCheckListItemId', OLD.TaskCheckListItemId);
END;

CREATE TRIGGER TMTaskEventLogSyncInsert AFTER INSERT ON TMTaskEventLog BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'TMTaskEventLog', 'TaskEventLogId', NEW.TaskEventLogId, 'insert', n, v FROM (
        SELECT 'TaskEventLogId' n, NEW.TaskEventLogId v UNION ALL SELECT 'TaskId', NEW.TaskId
        UNION ALL SELECT 'EventText', NEW.EventText UNION ALL SELECT 'EventType', NEW.EventType
        UNION ALL SELECT 'CreatedDate', NEW.CreatedDate UNION ALL SELECT 'CreatedBy', NEW.CreatedBy
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy UNION ALL SELECT 'TenantId', NEW.TenantId
        UNION ALL SELECT 'SyncTransactionId', NEW.SyncTransactionId
        UNION ALL SELECT 'Version', NEW.Version);
END;

CREATE TRIGGER TMTaskEventLogSyncUpdate AFTER UPDATE ON TMTaskEventLog BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'TMTaskEventLog', 'TaskEventLogId', NEW.TaskEventLogId, 'Update', n, v FROM (
        SELECT 'TaskEventLogId' n, NEW.TaskEventLogId v, OLD.TaskEventLogId o
        UNION ALL SELECT 'TaskId', NEW.TaskId, OLD.TaskId
        UNION ALL SELECT 'EventText', NEW.EventText, OLD.EventText
        UNION ALL SELECT 'EventType', NEW.EventType, OLD.EventType
        UNION ALL SELECT 'CreatedDate', NEW.CreatedDate, OLD.CreatedDate
        UNION ALL SELECT 'CreatedBy', NEW.CreatedBy, OLD.CreatedBy
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate, OLD.ModifiedDate
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy, OLD.ModifiedBy
        UNION ALL SELECT 'TenantId', NEW.TenantId, OLD.TenantId
        UNION ALL SELECT 'SyncTransactionId', NEW.SyncTransactionId, OLD.SyncTransactionId
        UNION ALL SELECT 'Version', NEW.Version, OLD.Version) WHERE o IS NOT v;
END;

CREATE TRIGGER TMTaskEventLogSyncDelete AFTER DELETE ON TMTaskEventLog BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange VALUES ('TMTaskEventLog', 'TaskEventLogId', OLD.TaskEventLogId, 'delete', 'TaskEventLogId', OLD.TaskEventLogId);
END;

CREATE TRIGGER TMTaskNoteSyncInsert AFTER INSERT ON TMTaskNote BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'TMTaskNote', 'TaskNoteId', NEW.TaskNoteId, 'insert', n, v FROM (
        SELECT 'TaskNoteId' n, NEW.TaskNoteId v UNION ALL SELECT 'TaskId', NEW.TaskId
        UNION ALL SELECT 'NoteText', NEW.NoteText UNION ALL SELECT 'NoteOwnerId', NEW.NoteOwnerId
        UNION ALL SELECT 'CreatedDate', NEW.CreatedDate UNION ALL SELECT 'CreatedBy', NEW.CreatedBy
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy UNION ALL SELECT 'TenantId', NEW.TenantId
        UNION ALL SELECT 'SyncTransactionId', NEW.SyncTransactionId
        UNION ALL SELECT 'Version', NEW.Version);
END;

CREATE TRIGGER TMTaskNoteSyncUpdate AFTER UPDATE ON TMTaskNote BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'TMTaskNote', 'TaskNoteId', NEW.TaskNoteId, 'Update', n, v FROM (
        SELECT 'TaskNoteId' n, NEW.TaskNoteId v, OLD.TaskNoteId o
        UNION ALL SELECT 'TaskId', NEW.TaskId, OLD.TaskId
        UNION ALL SELECT 'NoteText', NEW.NoteText, OLD.NoteText
        UNION ALL SELECT 'NoteOwnerId', NEW.NoteOwnerId, OLD.NoteOwnerId
        UNION ALL SELECT 'CreatedDate', NEW.CreatedDate, OLD.CreatedDate
        UNION ALL SELECT 'CreatedBy', NEW.CreatedBy, OLD.CreatedBy
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate, OLD.ModifiedDate
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy, OLD.ModifiedBy
        UNION ALL SELECT 'TenantId', NEW.TenantId, OLD.TenantId
        UNION ALL SELECT 'SyncTransactionId', NEW.SyncTransactionId, OLD.SyncTransactionId
        UNION ALL SELECT 'Version', NEW.Version, OLD.Version) WHERE o IS NOT v;
END;

CREATE TRIGGER TMTaskNoteSyncDelete AFTER DELETE ON TMTaskNote BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange VALUES ('TMTaskNote', 'TaskNoteId', OLD.TaskNoteId, 'delete', 'TaskNoteId', OLD.TaskNoteId);
END;

CREATE TRIGGER TMTaskStarSyncInsert AFTER INSERT ON TMTaskStar BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'TMTaskStar', 'TaskStarId', NEW.TaskStarId, 'insert', n, v FROM (
        SELECT 'TaskStarId' n, NEW.TaskStarId v UNION ALL SELECT 'TaskId', NEW.TaskId
        UNION ALL SELECT 'EmployeeId', NEW.EmployeeId
        UNION ALL SELECT 'CreatedDate', NEW.CreatedDate UNION ALL SELECT 'CreatedBy', NEW.CreatedBy
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy UNION ALL SELECT 'TenantId', NEW.TenantId
        UNION ALL SELECT 'SyncTransactionId', NEW.SyncTransactionId
        UNION ALL SELECT 'Version', NEW.Version);
END;

CREATE TRIGGER TMTaskStarSyncUpdate AFTER UPDATE ON TMTaskStar BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'TMTaskStar', 'TaskStarId', NEW.TaskStarId, 'Update', n, v FROM (
        SELECT 'TaskStarId' n, NEW.TaskStarId v, OLD.TaskStarId o
        UNION ALL SELECT 'TaskId', NEW.TaskId, OLD.TaskId
        UNION ALL SELECT 'EmployeeId', NEW.EmployeeId, OLD.EmployeeId
        UNION ALL SELECT 'CreatedDate', NEW.CreatedDate, OLD.CreatedDate
        UNION ALL SELECT 'CreatedBy', NEW.CreatedBy, OLD.CreatedBy
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate, OLD.ModifiedDate
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy, OLD.ModifiedBy
        UNION ALL SELECT 'TenantId', NEW.TenantId, OLD.TenantId
        UNION ALL SELECT 'SyncTransactionId', NEW.SyncTransactionId, OLD.SyncTransactionId
        UNION ALL SELECT 'Version', NEW.Version, OLD.Version) WHERE o IS NOT v;
END;

CREATE TRIGGER TMTaskStarSyncDelete AFTER DELETE ON TMTaskStar BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange VALUES ('TMTaskStar', 'TaskStarId', OLD.TaskStarId, 'delete', 'TaskStarId', OLD.TaskStarId);
END;

CREATE TRIGGER DMDocumentSyncInsert AFTER INSERT ON DMDocument BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'DMDocument', 'DocumentId', NEW.DocumentId, 'insert', n, v FROM (
        SELECT 'DocumentId' n, NEW.DocumentId v
        UNION ALL SELECT 'OwnerEntityType', NEW.OwnerEntityType
        UNION ALL SELECT 'OwnerEntityId', NEW.OwnerEntityId
        UNION ALL SELECT 'ThumbnailId', NEW.ThumbnailId UNION ALL SELECT 'FileName', NEW.FileName
        UNION ALL SELECT 'FileExtension', NEW.FileExtension
        UNION ALL SELECT 'FileSizeinKB', NEW.FileSizeinKB
        UNION ALL SELECT 'PhysicalPath', NEW.PhysicalPath
        UNION ALL SELECT 'VersionNumber', NEW.VersionNumber
        UNION ALL SELECT 'Description', NEW.Description
        UNION ALL SELECT 'FileStorageId', NEW.FileStorageId
        UNION ALL SELECT 'StorageType', NEW.StorageType UNION ALL SELECT 'Deleted', NEW.Deleted
        UNION ALL SELECT 'ParentDeleted', NEW.ParentDeleted UNION ALL SELECT 'Title', NEW.Title
        UNION ALL SELECT 'TenantId', NEW.TenantId UNION ALL SELECT 'CreatedBy', NEW.CreatedBy
        UNION ALL SELECT 'CreatedDate', NEW.CreatedDate
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate
        UNION ALL SELECT 'SyncTransactionId', NEW.SyncTransactionId
        UNION ALL SELECT 'DeviceId', NEW.DeviceId UNION ALL SELECT 'Base64String', NEW.Base64String);
END;

CREATE TRIGGER DMDocumentSyncUpdate AFTER UPDATE ON DMDocument BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'DMDocument', 'DocumentId', NEW.DocumentId, 'Update', n, v FROM (
        SELECT 'DocumentId' n, NEW.DocumentId v, OLD.DocumentId o
        UNION ALL SELECT 'OwnerEntityType', NEW.OwnerEntityType, OLD.OwnerEntityType
        UNION ALL SELECT 'OwnerEntityId', NEW.OwnerEntityId, OLD.OwnerEntityId
        UNION ALL SELECT 'ThumbnailId', NEW.ThumbnailId, OLD.ThumbnailId
        UNION ALL SELECT 'FileName', NEW.FileName, OLD.FileName
        UNION ALL SELECT 'FileExtension', NEW.FileExtension, OLD.FileExtension
        UNION ALL SELECT 'FileSizeinKB', NEW.FileSizeinKB, OLD.FileSizeinKB
        UNION ALL SELECT 'PhysicalPath', NEW.PhysicalPath, OLD.PhysicalPath
        UNION ALL SELECT 'VersionNumber', NEW.VersionNumber, OLD.VersionNumber
        UNION ALL SELECT 'Description', NEW.Description, OLD.Description
        UNION ALL SELECT 'FileStorageId', NEW.FileStorageId, OLD.FileStorageId
        UNION ALL SELECT 'StorageType', NEW.StorageType, OLD.StorageType
        UNION ALL SELECT 'Deleted', NEW.Deleted, OLD.Deleted
        UNION ALL SELECT 'ParentDeleted', NEW.ParentDeleted, OLD.ParentDeleted
        UNION ALL SELECT 'Title', NEW.Title, OLD.Title
        UNION ALL SELECT 'TenantId', NEW.TenantId, OLD.TenantId
        UNION ALL SELECT 'CreatedBy', NEW.CreatedBy, OLD.CreatedBy
        UNION ALL SELECT 'CreatedDate', NEW.CreatedDate, OLD.CreatedDate
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy, OLD.ModifiedBy
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate, OLD.ModifiedDate
        UNION ALL SELECT 'SyncTransactionId', NEW.SyncTransactionId, OLD.SyncTransactionId
        UNION ALL SELECT 'DeviceId', NEW.DeviceId, OLD.DeviceId
        UNION ALL SELECT 'Base64String', NEW.Base64String, OLD.Base64String) WHERE o IS NOT v;
END;

CREATE TRIGGER DMDocumentSyncDelete AFTER DELETE ON DMDocument BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange VALUES ('DMDocument', 'DocumentId', OLD.DocumentId, 'delete', 'DocumentId', OLD.DocumentId);
END;

CREATE TRIGGER DMThumbnailSyncInsert AFTER INSERT ON DMThumbnail BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'DMThumbnail', 'ThumbnailId', NEW.ThumbnailId, 'insert', n, v FROM (
        SELECT 'ThumbnailId' n, NEW.ThumbnailId v
        UNION ALL SELECT 'OwnerEntityType', NEW.OwnerEntityType
        UNION ALL SELECT 'OwnerEntityId', NEW.OwnerEntityId
        UNION ALL SELECT 'FileName', NEW.FileName
        UNION ALL SELECT 'FileExtension', NEW.FileExtension
        UNION ALL SELECT 'FileSizeinKB', NEW.FileSizeinKB UNION ALL SELECT 'Height', NEW.Height
        UNION ALL SELECT 'Width', NEW.Width UNION ALL SELECT 'Duration', NEW.Duration
        UNION ALL SELECT 'MediaType', NEW.MediaType
        UNION ALL SELECT 'DocumentFileName', NEW.DocumentFileName
        UNION ALL SELECT 'DocumentId', NEW.DocumentId UNION ALL SELECT 'TenantId', NEW.TenantId
        UNION ALL SELECT 'CreatedBy', NEW.CreatedBy UNION ALL SELECT 'CreatedDate', NEW.CreatedDate
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate
        UNION ALL SELECT 'SyncTransactionId', NEW.SyncTransactionId
        UNION ALL SELECT 'DeviceId', NEW.DeviceId UNION ALL SELECT 'Base64String', NEW.Base64String);
END;

CREATE TRIGGER DMThumbnailSyncUpdate AFTER UPDATE ON DMThumbnail BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'DMThumbnail', 'ThumbnailId', NEW.ThumbnailId, 'Update', n, v FROM (
        SELECT 'ThumbnailId' n, NEW.ThumbnailId v, OLD.ThumbnailId o
        UNION ALL SELECT 'OwnerEntityType', NEW.OwnerEntityType, OLD.OwnerEntityType
        UNION ALL SELECT 'OwnerEntityId', NEW.OwnerEntityId, OLD.OwnerEntityId
        UNION ALL SELECT 'FileName', NEW.FileName, OLD.FileName
        UNION ALL SELECT 'FileExtension', NEW.FileExtension, OLD.FileExtension
        UNION ALL SELECT 'FileSizeinKB', NEW.FileSizeinKB, OLD.FileSizeinKB
        UNION ALL SELECT 'Height', NEW.Height, OLD.Height
        UNION ALL SELECT 'Width', NEW.Width, OLD.Width
        UNION ALL SELECT 'Duration', NEW.Duration, OLD.Duration
        UNION ALL SELECT 'MediaType', NEW.MediaType, OLD.MediaType
        UNION ALL SELECT 'DocumentFileName', NEW.DocumentFileName, OLD.DocumentFileName
        UNION ALL SELECT 'DocumentId', NEW.DocumentId, OLD.DocumentId
        UNION ALL SELECT 'TenantId', NEW.TenantId, OLD.TenantId
        UNION ALL SELECT 'CreatedBy', NEW.CreatedBy, OLD.CreatedBy
        UNION ALL SELECT 'CreatedDate', NEW.CreatedDate, OLD.CreatedDate
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy, OLD.ModifiedBy
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate, OLD.ModifiedDate
        UNION ALL SELECT 'SyncTransactionId', NEW.SyncTransactionId, OLD.SyncTransactionId
        UNION ALL SELECT 'DeviceId', NEW.DeviceId, OLD.DeviceId
        UNION ALL SELECT 'Base64String', NEW.Base64String, OLD.Base64String) WHERE o IS NOT v;
END;

CREATE TRIGGER DMThumbnailSyncDelete AFTER DELETE ON DMThumbnail BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange VALUES ('DMThumbnail', 'ThumbnailId', OLD.ThumbnailId, 'delete', 'ThumbnailId', OLD.ThumbnailId);
END;

CREATE TRIGGER DMFolderSyncInsert AFTER INSERT ON DMFolder BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'DMFolder', 'FolderId', NEW.FolderId, 'insert', n, v FROM (
        SELECT 'FolderId' n, NEW.FolderId v UNION ALL SELECT 'FolderName', NEW.FolderName
        UNION ALL SELECT 'FolderType', NEW.FolderType
        UNION ALL SELECT 'ParentFolderId', NEW.ParentFolderId
        UNION ALL SELECT 'FileCount', NEW.FileCount UNION ALL SELECT 'Deleted', NEW.Deleted
        UNION ALL SELECT 'ParentDeleted', NEW.ParentDeleted
        UNION ALL SELECT 'TenantId', NEW.TenantId UNION ALL SELECT 'CreatedBy', NEW.CreatedBy
        UNION ALL SELECT 'CreatedDate', NEW.CreatedDate
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate
        UNION ALL SELECT 'SyncTransactionId', NEW.SyncTransactionId
        UNION ALL SELECT 'DeviceId', NEW.DeviceId UNION ALL SELECT 'Version', NEW.Version);
END;

CREATE TRIGGER DMFolderSyncUpdate AFTER UPDATE ON DMFolder BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'DMFolder', 'FolderId', NEW.FolderId, 'Update', n, v FROM (
        SELECT 'FolderId' n, NEW.FolderId v, OLD.FolderId o
        UNION ALL SELECT 'FolderName', NEW.FolderName, OLD.FolderName
        UNION ALL SELECT 'FolderType', NEW.FolderType, OLD.FolderType
        UNION ALL SELECT 'ParentFolderId', NEW.ParentFolderId, OLD.ParentFolderId
        UNION ALL SELECT 'FileCount', NEW.FileCount, OLD.FileCount
        UNION ALL SELECT 'Deleted', NEW.Deleted, OLD.Deleted
        UNION ALL SELECT 'ParentDeleted', NEW.ParentDeleted, OLD.ParentDeleted
        UNION ALL SELECT 'TenantId', NEW.TenantId, OLD.TenantId
        UNION ALL SELECT 'CreatedBy', NEW.CreatedBy, OLD.CreatedBy
        UNION ALL SELECT 'CreatedDate', NEW.CreatedDate, OLD.CreatedDate
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy, OLD.ModifiedBy
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate, OLD.ModifiedDate
        UNION ALL SELECT 'SyncTransactionId', NEW.SyncTransactionId, OLD.SyncTransactionId
        UNION ALL SELECT 'DeviceId', NEW.DeviceId, OLD.DeviceId
        UNION ALL SELECT 'Version', NEW.Version, OLD.Version) WHERE o IS NOT v;
END;

CREATE TRIGGER DMFolderSyncDelete AFTER DELETE ON DMFolder BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange VALUES ('DMFolder', 'FolderId', OLD.FolderId, 'delete', 'FolderId', OLD.FolderId);
END;

CREATE TRIGGER DMDocumentFolderLinkingSyncInsert AFTER INSERT ON DMDocumentFolderLinking BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'DMDocumentFolderLinking', 'DocumentFolderLinkingId', NEW.DocumentFolderLinkingId, 'insert', n, v FROM (
        SELECT 'DocumentFolderLinkingId' n, NEW.DocumentFolderLinkingId v
        UNION ALL SELECT 'UserId', NEW.UserId UNION ALL SELECT 'DocumentId', NEW.DocumentId
        UNION ALL SELECT 'FolderId', NEW.FolderId UNION ALL SELECT 'FolderType', NEW.FolderType
        UNION ALL SELECT 'TenantId', NEW.TenantId UNION ALL SELECT 'CreatedBy', NEW.CreatedBy
        UNION ALL SELECT 'CreatedDate', NEW.CreatedDate
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate
        UNION ALL SELECT 'SyncTransactionId', NEW.SyncTransactionId
        UNION ALL SELECT 'DeviceId', NEW.DeviceId UNION ALL SELECT 'Version', NEW.Version);
END;

CREATE TRIGGER DMDocumentFolderLinkingSyncUpdate AFTER UPDATE ON DMDocumentFolderLinking BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'DMDocumentFolderLinking', 'DocumentFolderLinkingId', NEW.DocumentFolderLinkingId, 'Update', n, v FROM (
        SELECT 'DocumentFolderLinkingId' n, NEW.DocumentFolderLinkingId v, OLD.DocumentFolderLinkingId o
        UNION ALL SELECT 'UserId', NEW.UserId, OLD.UserId
        UNION ALL SELECT 'DocumentId', NEW.DocumentId, OLD.DocumentId
        UNION ALL SELECT 'FolderId', NEW.FolderId, OLD.FolderId
        UNION ALL SELECT 'FolderType', NEW.FolderType, OLD.FolderType
        UNION ALL SELECT 'TenantId', NEW.TenantId, OLD.TenantId
        UNION ALL SELECT 'CreatedBy', NEW.CreatedBy, OLD.CreatedBy
        UNION ALL SELECT 'CreatedDate', NEW.CreatedDate, OLD.CreatedDate
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy, OLD.ModifiedBy
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate, OLD.ModifiedDate
        UNION ALL SELECT 'SyncTransactionId', NEW.SyncTransactionId, OLD.SyncTransactionId
        UNION ALL SELECT 'DeviceId', NEW.DeviceId, OLD.DeviceId
        UNION ALL SELECT 'Version', NEW.Version, OLD.Version) WHERE o IS NOT v;
END;

CREATE TRIGGER DMDocumentFolderLinkingSyncDelete AFTER DELETE ON DMDocumentFolderLinking BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange VALUES ('DMDocumentFolderLinking', 'DocumentFolderLinkingId', OLD.DocumentFolderLinkingId, 'delete', 'DocumentFolderLinkingId', OLD.DocumentFolderLinkingId);
END;

CREATE TRIGGER DMDocumentStarSyncInsert AFTER INSERT ON DMDocumentStar BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'DMDocumentStar', 'DocumentStarId', NEW.DocumentStarId, 'insert', n, v FROM (
        SELECT 'DocumentStarId' n, NEW.DocumentStarId v
        UNION ALL SELECT 'DocumentId', NEW.DocumentId UNION ALL SELECT 'UserId', NEW.UserId
        UNION ALL SELECT 'TenantId', NEW.TenantId UNION ALL SELECT 'CreatedBy', NEW.CreatedBy
        UNION ALL SELECT 'CreatedDate', NEW.CreatedDate
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate
        UNION ALL SELECT 'SyncTransactionId', NEW.SyncTransactionId
        UNION ALL SELECT 'DeviceId', NEW.DeviceId UNION ALL SELECT 'Version', NEW.Version);
END;

CREATE TRIGGER DMDocumentStarSyncUpdate AFTER UPDATE ON DMDocumentStar BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'DMDocumentStar', 'DocumentStarId', NEW.DocumentStarId, 'Update', n, v FROM (
        SELECT 'DocumentStarId' n, NEW.DocumentStarId v, OLD.DocumentStarId o
        UNION ALL SELECT 'DocumentId', NEW.DocumentId, OLD.DocumentId
        UNION ALL SELECT 'UserId', NEW.UserId, OLD.UserId
        UNION ALL SELECT 'TenantId', NEW.TenantId, OLD.TenantId
        UNION ALL SELECT 'CreatedBy', NEW.CreatedBy, OLD.CreatedBy
        UNION ALL SELECT 'CreatedDate', NEW.CreatedDate, OLD.CreatedDate
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy, OLD.ModifiedBy
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate, OLD.ModifiedDate
        UNION ALL SELECT 'SyncTransactionId', NEW.SyncTransactionId, OLD.SyncTransactionId
        UNION ALL SELECT 'DeviceId', NEW.DeviceId, OLD.DeviceId
        UNION ALL SELECT 'Version', NEW.Version, OLD.Version) WHERE o IS NOT v;
END;

CREATE TRIGGER DMDocumentStarSyncDelete AFTER DELETE ON DMDocumentStar BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange VALUES ('DMDocumentStar', 'DocumentStarId', OLD.DocumentStarId, 'delete', 'DocumentStarId', OLD.DocumentStarId);
END;

CREATE TRIGGER DMDocumentUserSyncInsert AFTER INSERT ON DMDocumentUser BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'DMDocumentUser', 'DocumentUserId', NEW.DocumentUserId, 'insert', n, v FROM (
        SELECT 'DocumentUserId' n, NEW.DocumentUserId v UNION ALL SELECT 'UserId', NEW.UserId
        UNION ALL SELECT 'RoleId', NEW.RoleId UNION ALL SELECT 'DocumentId', NEW.DocumentId
        UNION ALL SELECT 'LinkedEntityId', NEW.LinkedEntityId
        UNION ALL SELECT 'LinkedEntityType', NEW.LinkedEntityType
        UNION ALL SELECT 'LinkedEntityName', NEW.LinkedEntityName
        UNION ALL SELECT 'LinkedGroupMemberType', NEW.LinkedGroupMemberType
        UNION ALL SELECT 'LinkedGroupMemberId', NEW.LinkedGroupMemberId
        UNION ALL SELECT 'LinkedGroupMemberName', NEW.LinkedGroupMemberName
        UNION ALL SELECT 'TenantId', NEW.TenantId UNION ALL SELECT 'CreatedBy', NEW.CreatedBy
        UNION ALL SELECT 'CreatedDate', NEW.CreatedDate
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate
        UNION ALL SELECT 'SyncTransactionId', NEW.SyncTransactionId
        UNION ALL SELECT 'DeviceId', NEW.DeviceId UNION ALL SELECT 'Version', NEW.Version);
END;

CREATE TRIGGER DMDocumentUserSyncUpdate AFTER UPDATE ON DMDocumentUser BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'DMDocumentUser', 'DocumentUserId', NEW.DocumentUserId, 'Update', n, v FROM (
        SELECT 'DocumentUserId' n, NEW.DocumentUserId v, OLD.DocumentUserId o
        UNION ALL SELECT 'UserId', NEW.UserId, OLD.UserId
        UNION ALL SELECT 'RoleId', NEW.RoleId, OLD.RoleId
        UNION ALL SELECT 'DocumentId', NEW.DocumentId, OLD.DocumentId
        UNION ALL SELECT 'LinkedEntityId', NEW.LinkedEntityId, OLD.LinkedEntityId
        UNION ALL SELECT 'LinkedEntityType', NEW.LinkedEntityType, OLD.LinkedEntityType
        UNION ALL SELECT 'LinkedEntityName', NEW.LinkedEntityName, OLD.LinkedEntityName
        UNION ALL SELECT 'LinkedGroupMemberType', NEW.LinkedGroupMemberType, OLD.LinkedGroupMemberType
        UNION ALL SELECT 'LinkedGroupMemberId', NEW.LinkedGroupMemberId, OLD.LinkedGroupMemberId
        UNION ALL SELECT 'LinkedGroupMemberName', NEW.LinkedGroupMemberName, OLD.LinkedGroupMemberName
        UNION ALL SELECT 'TenantId', NEW.TenantId, OLD.TenantId
        UNION ALL SELECT 'CreatedBy', NEW.CreatedBy, OLD.CreatedBy
        UNION ALL SELECT 'CreatedDate', NEW.CreatedDate, OLD.CreatedDate
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy, OLD.ModifiedBy
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate, OLD.ModifiedDate
        UNION ALL SELECT 'SyncTransactionId', NEW.SyncTransactionId, OLD.SyncTransactionId
        UNION ALL SELECT 'DeviceId', NEW.DeviceId, OLD.DeviceId
        UNION ALL SELECT 'Version', NEW.Version, OLD.Version) WHERE o IS NOT v;
END;

CREATE TRIGGER DMDocumentUserSyncDelete AFTER DELETE ON DMDocumentUser BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange VALUES ('DMDocumentUser', 'DocumentUserId', OLD.DocumentUserId, 'delete', 'DocumentUserId', OLD.DocumentUserId);
END;

CREATE TRIGGER DMDocumentVersionSyncInsert AFTER INSERT ON DMDocumentVersion BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'DMDocumentVersion', 'DocumentVersionId', NEW.DocumentVersionId, 'insert', n, v FROM (
        SELECT 'DocumentVersionId' n, NEW.DocumentVersionId v
        UNION ALL SELECT 'DocumentId', NEW.DocumentId
        UNION ALL SELECT 'PhysicalPath', NEW.PhysicalPath
        UNION ALL SELECT 'VersionNumber', NEW.VersionNumber
        UNION ALL SELECT 'OwnerEntityType', NEW.OwnerEntityType
        UNION ALL SELECT 'OwnerEntityId', NEW.OwnerEntityId
        UNION ALL SELECT 'ThumbnailId', NEW.ThumbnailId UNION ALL SELECT 'FileName', NEW.FileName
        UNION ALL SELECT 'FileExtension', NEW.FileExtension
        UNION ALL SELECT 'FileSizeinKB', NEW.FileSizeinKB
        UNION ALL SELECT 'StorageType', NEW.StorageType
        UNION ALL SELECT 'FileStorageId', NEW.FileStorageId UNION ALL SELECT 'Title', NEW.Title
        UNION ALL SELECT 'TenantId', NEW.TenantId UNION ALL SELECT 'CreatedBy', NEW.CreatedBy
        UNION ALL SELECT 'CreatedDate', NEW.CreatedDate
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate
        UNION ALL SELECT 'SyncTransactionId', NEW.SyncTransactionId
        UNION ALL SELECT 'DeviceId', NEW.DeviceId UNION ALL SELECT 'Version', NEW.Version);
END;

CREATE TRIGGER DMDocumentVersionSyncUpdate AFTER UPDATE ON DMDocumentVersion BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'DMDocumentVersion', 'DocumentVersionId', NEW.DocumentVersionId, 'Update', n, v FROM (
        SELECT 'DocumentVersionId' n, NEW.DocumentVersionId v, OLD.DocumentVersionId o
        UNION ALL SELECT 'DocumentId', NEW.DocumentId, OLD.DocumentId
        UNION ALL SELECT 'PhysicalPath', NEW.PhysicalPath, OLD.PhysicalPath
        UNION ALL SELECT 'VersionNumber', NEW.VersionNumber, OLD.VersionNumber
        UNION ALL SELECT 'OwnerEntityType', NEW.OwnerEntityType, OLD.OwnerEntityType
        UNION ALL SELECT 'OwnerEntityId', NEW.OwnerEntityId, OLD.OwnerEntityId
        UNION ALL SELECT 'ThumbnailId', NEW.ThumbnailId, OLD.ThumbnailId
        UNION ALL SELECT 'FileName', NEW.FileName, OLD.FileName
        UNION ALL SELECT 'FileExtension', NEW.FileExtension, OLD.FileExtension
        UNION ALL SELECT 'FileSizeinKB', NEW.FileSizeinKB, OLD.FileSizeinKB
        UNION ALL SELECT 'StorageType', NEW.StorageType, OLD.StorageType
        UNION ALL SELECT 'FileStorageId', NEW.FileStorageId, OLD.FileStorageId
        UNION ALL SELECT 'Title', NEW.Title, OLD.Title
        UNION ALL SELECT 'TenantId', NEW.TenantId, OLD.TenantId
        UNION ALL SELECT 'CreatedBy', NEW.CreatedBy, OLD.CreatedBy
        UNION ALL SELECT 'CreatedDate', NEW.CreatedDate, OLD.CreatedDate
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy, OLD.ModifiedBy
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate, OLD.ModifiedDate
        UNION ALL SELECT 'SyncTransactionId', NEW.SyncTransactionId, OLD.SyncTransactionId
        UNION ALL SELECT 'DeviceId', NEW.DeviceId, OLD.DeviceId
        UNION ALL SELECT 'Version', NEW.Version, OLD.Version) WHERE o IS NOT v;
END;

CREATE TRIGGER DMDocumentVersionSyncDelete AFTER DELETE ON DMDocumentVersion BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange VALUES ('DMDocumentVersion', 'DocumentVersionId', OLD.DocumentVersionId, 'delete', 'DocumentVersionId', OLD.DocumentVersionId);
END;

CREATE TRIGGER DMCommentSyncInsert AFTER INSERT ON DMComment BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'DMComment', 'CommentId', NEW.CommentId, 'insert', n, v FROM (
        SELECT 'CommentId' n, NEW.CommentId v UNION ALL SELECT 'CommentText', NEW.CommentText
        UNION ALL SELECT 'DocumentId', NEW.DocumentId UNION ALL SELECT 'AuthorId', NEW.AuthorId
        UNION ALL SELECT 'FileStorageId', NEW.FileStorageId
        UNION ALL SELECT 'VersionNumber', NEW.VersionNumber
        UNION ALL SELECT 'TenantId', NEW.TenantId UNION ALL SELECT 'CreatedBy', NEW.CreatedBy
        UNION ALL SELECT 'CreatedDate', NEW.CreatedDate
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate
        UNION ALL SELECT 'SyncTransactionId', NEW.SyncTransactionId
        UNION ALL SELECT 'DeviceId', NEW.DeviceId UNION ALL SELECT 'Version', NEW.Version);
END;

CREATE TRIGGER DMCommentSyncUpdate AFTER UPDATE ON DMComment BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange SELECT 'DMComment', 'CommentId', NEW.CommentId, 'Update', n, v FROM (
        SELECT 'CommentId' n, NEW.CommentId v, OLD.CommentId o
        UNION ALL SELECT 'CommentText', NEW.CommentText, OLD.CommentText
        UNION ALL SELECT 'DocumentId', NEW.DocumentId, OLD.DocumentId
        UNION ALL SELECT 'AuthorId', NEW.AuthorId, OLD.AuthorId
        UNION ALL SELECT 'FileStorageId', NEW.FileStorageId, OLD.FileStorageId
        UNION ALL SELECT 'VersionNumber', NEW.VersionNumber, OLD.VersionNumber
        UNION ALL SELECT 'TenantId', NEW.TenantId, OLD.TenantId
        UNION ALL SELECT 'CreatedBy', NEW.CreatedBy, OLD.CreatedBy
        UNION ALL SELECT 'CreatedDate', NEW.CreatedDate, OLD.CreatedDate
        UNION ALL SELECT 'ModifiedBy', NEW.ModifiedBy, OLD.ModifiedBy
        UNION ALL SELECT 'ModifiedDate', NEW.ModifiedDate, OLD.ModifiedDate
        UNION ALL SELECT 'SyncTransactionId', NEW.SyncTransactionId, OLD.SyncTransactionId
        UNION ALL SELECT 'DeviceId', NEW.DeviceId, OLD.DeviceId
        UNION ALL SELECT 'Version', NEW.Version, OLD.Version) WHERE o IS NOT v;
END;

CREATE TRIGGER DMCommentSyncDelete AFTER DELETE ON DMComment BEGIN
    UPDATE SyncTriggerData SET LastSyncRowId = LastSyncRowId + 1 WHERE PK = 'IdData';
    INSERT INTO SyncChange VALUES ('DMComment', 'CommentId', OLD.CommentId, 'delete', 'CommentId', OLD.CommentId);
END;
