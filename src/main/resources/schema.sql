-- The tables and columns of the forum's SQL Server database that the app reads or writes (T-SQL).

create table DesignationMaster (
    DesignationID int primary key,
    Designation nvarchar(100) not null,
    DisplayOrder int not null
);

create table PresenceMasterNew (
    PresenceID int identity(1,1) primary key,
    SysId nvarchar(20) not null
);

create table MemberDetailsNew (
    MemberId int identity(1,1) primary key,
    SysID nvarchar(20) not null,
    FirstName nvarchar(50) not null,
    Surname nvarchar(50) not null,
    NationalDesignation int not null default 0,
    Mobile1 nvarchar(20),
    PhoneHome nvarchar(20),
    Email nvarchar(100),
    DateOfBirth datetime,
    PhotoPath nvarchar(200),
    NativePlace nvarchar(100),
    City nvarchar(50),
    State nvarchar(50),
    Occupation nvarchar(50),
    OccupationDesc1 nvarchar(100),
    OccupationDesc2 nvarchar(100),
    IsActive bit
);

create table EventPublish (
    EventId int identity(1,1) primary key,
    Title nvarchar(200) not null,
    EventDate datetime not null,
    Place nvarchar(200),
    Description nvarchar(max) not null,
    ImagePath1 nvarchar(200) not null default '',
    ImagePath2 nvarchar(200) not null default '',
    ImagePath3 nvarchar(200) not null default '',
    ImagePath4 nvarchar(200) not null default '',
    ImagePath5 nvarchar(200) not null default ''
);

create table AnnouncementsPublish (
    AnnouncementsId int identity(1,1) primary key,
    Title nvarchar(200) not null,
    AnnouncementsDate datetime not null,
    Place nvarchar(200),
    Description nvarchar(max) not null,
    ImagePath1 nvarchar(200) not null default '',
    ImagePath2 nvarchar(200) not null default '',
    ImagePath3 nvarchar(200) not null default '',
    ImagePath4 nvarchar(200) not null default '',
    ImagePath5 nvarchar(200) not null default ''
);

create table News (
    NewsId int identity(1,1) primary key,
    Title nvarchar(200) not null,
    NewsDate datetime not null,
    NewsDescription nvarchar(max) not null,
    NewImage nvarchar(200) not null default '',
    IsActive bit not null default 1
);

create table DownloadPublish (
    DownloadID int identity(1,1) primary key,
    Title nvarchar(200) not null,
    PublishedDate datetime not null,
    Description nvarchar(max) not null,
    FileUploadPath nvarchar(200) not null
);

create table Page (
    PageId int identity(1,1) primary key,
    title nvarchar(200) not null,
    description nvarchar(max) not null
);

create table Sponsored (
    SponsoredID int identity(1,1) primary key,
    PosterPath nvarchar(200) not null
);

create table SantSatiyajiGroup (
    GroupID int identity(1,1) primary key,
    GroupName nvarchar(200) not null,
    GroupYear int not null,
    IsActive bit not null default 1,
    AsOnDate datetime not null,
    PlaceName nvarchar(200),
    Address nvarchar(500),
    ContactDetails nvarchar(max) not null default ''
);

create table SantSatiyajiTweet (
    SantSatiyajiTweetID int identity(1,1) primary key,
    SantSatiyajiID int not null,
    Location nvarchar(100),
    TweetText nvarchar(500) not null,
    CreateBy int,
    CreatedOn datetime,
    Active bit
);

create table UserMobilelogin (
    usermobileid int identity(1,1) primary key,
    username nvarchar(100) not null,
    mobileno nvarchar(20) not null,
    userpin int not null default 0
);
