-- Schema of AnalyticsDatabase.db, the database DatabaseOpsAnalytics copies from the assets.
-- The asset src/main/assets/AnalyticsDatabase.db is this file run by Python's sqlite3 module:
--   python3 -c "import sqlite3; sqlite3.connect('src/main/assets/AnalyticsDatabase.db').executescript(open('src/main/resources/db/AnalyticsDatabase.sql').read())"

PRAGMA user_version = 2;

-- One row per measured user action, kept until the server has taken it
-- (Utils/syncanalyticsitem answers the last DeviceItemId it stored).
CREATE TABLE Analytics (
    DeviceItemId INTEGER PRIMARY KEY AUTOINCREMENT,
    AnalyticsId TEXT,
    SessionId TEXT,
    DeviceId TEXT,
    UserId TEXT,
    TenantId TEXT,
    TenantName TEXT,
    UserName TEXT,
    Platform TEXT,
    ApplicationVersion TEXT,
    BrowserOrOSVesrion TEXT,
    ModuleName TEXT,
    SubModuleName TEXT,
    EventName TEXT,
    EventWeight INTEGER,
    EventStartTime TEXT,
    EventEndTime TEXT,
    EventExecutionTime TEXT,
    ReferenceModuleName TEXT,
    AdditionalInfo1 TEXT,
    AdditionalInfo2 TEXT,
    AdditionalInfo3 TEXT,
    UserRegion TEXT,
    DeviceType TEXT,
    CellData TEXT
);
