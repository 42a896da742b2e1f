-- Sample rows for the stand-in database (SqlServerStandIn): enough for every screen of the app.

insert into DesignationMaster (DesignationID, Designation, DisplayOrder) values
 (1, 'President', 1), (2, 'Secretary', 2), (3, 'Treasurer', 3), (4, 'Joint Secretary', 4), (16, 'Patron', 0);

insert into MemberDetailsNew (SysID, FirstName, Surname, NationalDesignation, Mobile1, PhoneHome, Email, DateOfBirth,
 PhotoPath, NativePlace, City, State, Occupation, OccupationDesc1, OccupationDesc2, IsActive) values
 ('SYS101', 'Rakesh', 'Bothra', 1, '9800000001', '0151-2200001', 'rakesh@mail.example', '1978-03-14',
  '~/Uploads/Members/rakesh bothra.jpg', 'Deshnok', 'Bikaner', 'Rajasthan', 'Business', 'Textiles', 'wholesale', 1),
 ('SYS102', 'Sunil', 'Mehta', 2, '9800000002', '0294-2400002', '', '1982-11-02',
  '~/Uploads/Members/NoImageFound.jpg', null, 'Udaipur', 'Rajasthan', 'Service', 'Chartered', 'Accountant', 1),
 ('SYS103', 'Anil', 'Sethia', 3, '9800000003', '0731-2500003', 'anil@mail.example', '1985-06-21',
  '~/Uploads/Members/anil.jpg', 'Nokha', 'Indore', 'Madhya Pradesh', 'Profession', 'Civil', 'Engineer', 1),
 ('SYS104', 'Vikas', 'Daga', 4, '9800000004', '022-2600004', 'vikas@mail.example', '1990-01-30',
  '~/Uploads/Members/vikas.jpg', 'Gangashahar', 'Mumbai', 'Maharashtra', 'Business', 'Jewellery', 'retail', 1),
 ('SYS105', 'Mahendra', 'Surana', 16, '9800000005', '0141-2700005', 'mahendra@mail.example', '1960-09-09',
  '~/Uploads/Members/mahendra.jpg', 'Bikaner', 'Jaipur', 'Rajasthan', 'Business', 'Grains', 'trade', 1),
 ('SYS106', 'Pramod', 'Kochar', 2, '9800000006', '0141-2800006', 'pramod@mail.example', '1975-12-12',
  '~/Uploads/Members/pramod.jpg', 'Bikaner', 'Jaipur', 'Rajasthan', 'Service', 'Bank', 'officer', 0);

insert into PresenceMasterNew (SysId) values ('SYS101'), ('SYS102'), ('SYS103'), ('SYS104'), ('SYS105'), ('SYS106');

insert into EventPublish (Title, EventDate, Place, Description, ImagePath1, ImagePath2) values
 ('Youth Convention', '2026-09-12', 'Bikaner', '<p>Three days of <b>swadhyay</b> and talks for the youth.</p>',
  '~/Uploads/Events/convention1.jpg', '~/Uploads/Events/convention2.jpg'),
 ('Blood Donation Camp', '2026-10-04', 'Udaipur', '<p>Donors of all branches are welcome.</p>', '~/Uploads/Events/camp.jpg', ''),
 ('Sanskar Shivir', '2026-11-20', 'Indore', '<p>A week of <i>sanskar</i> classes for children.</p>', '', '');

insert into AnnouncementsPublish (Title, AnnouncementsDate, Place, Description) values
 ('Branch elections', '2026-10-15', 'All branches', '<p>Every branch elects its office bearers by 30 November.</p>'),
 ('Scholarship forms open', '2026-12-01', 'Head office, Bikaner', '<p>Students may apply until <b>31 December</b>.</p>');

insert into News (Title, NewsDate, NewsDescription, NewImage, IsActive) values
 ('New branch at Surat', '2026-08-02', '<p>SYS opened its branch at Surat.</p>', '~/Uploads/News/surat.jpg', 1),
 ('Old circular withdrawn', '2026-09-01', '<p>This circular no longer applies.</p>', '', 0),
 ('Seva week results', '2026-11-28', '<p>Members served at 40 hospitals.</p>', '', 1);

insert into DownloadPublish (Title, PublishedDate, Description, FileUploadPath) values
 ('Membership Form', '2026-04-01', '<p>Form for new members.</p>', '~/Uploads/Downloads/membership.pdf'),
 ('ECS Form', '2026-05-10', '<p>Mandate for a monthly donation by ECS.</p>', '~/Uploads/Downloads/ecs.pdf'),
 ('Annual Report 2025', '2026-07-15', '<p>The year in numbers.</p>', '~/Uploads/Downloads/report2025.pdf');

insert into Page (title, description) values
 ('SYS - Introduction', '<p>SYS is the youth forum of the Sangh, founded in 1979.</p><p>It works for Swadhyay, Sewa and Sanskar.</p>'),
 ('SYS - Activity', '<p>Blood donation camps, sanskar shivirs and scholarships, run by every branch.</p>'),
 ('Donation', '<p>Bank: State Bank of India, Bikaner<br />Account no.: 00000012345678<br />IFSC: SBIN0000001</p>');

insert into Sponsored (PosterPath) values
 ('~/Uploads/Sponsors/sponsor1.jpg'), ('~/Uploads/Sponsors/sponsor2.jpg'), ('~/Uploads/Sponsors/sponsor3.jpg');

insert into SantSatiyajiGroup (GroupName, GroupYear, IsActive, AsOnDate, PlaceName, Address, ContactDetails) values
 ('Bikaner Group', 2025, 1, '2025-07-01', 'Bikaner', 'Samta Bhawan, Bikaner', '<p>Contact: 9810000001</p>'),
 ('Bikaner Group', 2026, 1, '2026-07-01', 'Bikaner', 'Samta Bhawan, Rampuria Street, Bikaner', '<p>Contact: 9810000001</p>'),
 ('Udaipur Group', 2026, 1, '2026-07-03', 'Udaipur', 'Jain Sthanak, Hiran Magri, Udaipur', '<p>Contact: 9810000002</p>'),
 ('Ratlam Group', 2026, 0, '2026-07-05', 'Ratlam', 'Navkar Bhawan, Ratlam', '<p>Contact: 9810000003</p>'),
 ('Indore Group', 2026, 1, '2026-07-08', 'Indore', 'Samta Sthanak, Indore', '<p>Contact: 9810000004</p>'),
 ('Bhinasar Group', 2026, 1, '2026-07-10', 'Bhinasar', 'Samta Sthanak, Bhinasar, Bikaner', '<p>Contact: 9810000005</p>');

insert into SantSatiyajiTweet (SantSatiyajiID, Location, TweetText, CreateBy, CreatedOn, Active) values
 (2, '28.0,73.3', 'Old Town, Bikaner, Rajasthan 334001, India', 1, '2026-11-30', 1),
 (2, '28.02,73.31', 'Gangashahar Road, Bikaner, Rajasthan 334401, India', 1, '2026-12-10', 1);

insert into UserMobilelogin (username, mobileno, userpin) values ('Rakesh Bothra', '9800000001', 0), ('Sunil Mehta', '9800000002', 0);
