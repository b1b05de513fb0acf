-- Stand-in for the museum's Filemanage.db content: a small sample of two halls of the Shenyang
-- museum and five exhibits, read by stubs/server (StubServer builds Filemanage.db from it).
-- Column order is fixed by the cursor indexes in the app's code: ExhibitionHallEntity.cursorToExhibitionHall
-- (<LANG>UNIT), ExhibitionEntity.cursorToExhibition and Location.cursorToLocationInfo (<LANG>),
-- MapFragment and MapActivity (map_base).

CREATE TABLE CHINESEUNIT (Title TEXT, UnitType INTEGER, Description TEXT);
CREATE TABLE ENGLISHUNIT (Title TEXT, UnitType INTEGER, Description TEXT);

INSERT INTO CHINESEUNIT VALUES ('大政殿', 1, '大政殿是沈阳故宫东路的主体建筑，清初在此举行大典。');
INSERT INTO CHINESEUNIT VALUES ('崇政殿', 2, '崇政殿是沈阳故宫中路的正殿，皇太极在此处理朝政。');
INSERT INTO ENGLISHUNIT VALUES ('Dazheng Hall', 1, 'The main building of the East Route, where the early Qing court held great ceremonies.');
INSERT INTO ENGLISHUNIT VALUES ('Chongzheng Hall', 2, 'The main hall of the Middle Route, where Hong Taiji handled state affairs.');

CREATE TABLE CHINESE (AutoNum INTEGER, FileNo TEXT, FilePath TEXT, FileType TEXT, Name TEXT, UnitType INTEGER,
    PhotoNum INTEGER, Floor INTEGER, X INTEGER, Y INTEGER, Neighbor TEXT, IsShow INTEGER, TimeLot TEXT,
    IsBoutique INTEGER, Threshold INTEGER, FileQR TEXT);
CREATE TABLE ENGLISH (AutoNum INTEGER, FileNo TEXT, FilePath TEXT, FileType TEXT, Name TEXT, UnitType INTEGER,
    PhotoNum INTEGER, Floor INTEGER, X INTEGER, Y INTEGER, Neighbor TEXT, IsShow INTEGER, TimeLot TEXT,
    IsBoutique INTEGER, Threshold INTEGER, FileQR TEXT);

-- AutoNum, FileNo, FilePath, FileType, Name, UnitType, PhotoNum, Floor, X, Y, Neighbor, IsShow, TimeLot, IsBoutique, Threshold, FileQR
INSERT INTO CHINESE VALUES (1, '0101', 'Resource/1', '1', '宝座', 1, 3, 1, 500, 300, '', 1, '0#30#75', 0, -80, '0101');
INSERT INTO CHINESE VALUES (2, '0102', 'Resource/1', '1', '雕龙屏风', 1, 1, 1, 300, 500, '', 1, '0', 0, -80, '0102');
INSERT INTO CHINESE VALUES (3, '0103', 'Resource/1', '1', '铜香炉', 1, 1, 1, 700, 500, '', 0, '0', 0, -80, '0103');
INSERT INTO CHINESE VALUES (4, '0201', 'Resource/2', '1', '匾额', 2, 1, 2, 400, 200, '', 1, '0', 0, -80, '0201');
INSERT INTO CHINESE VALUES (5, '0202', 'Resource/2', '1', '仙鹤烛台', 2, 1, 2, 600, 600, '', 1, '0', 0, -80, '0202');

INSERT INTO ENGLISH VALUES (1, '0101', 'Resource/1', '1', 'The Throne', 1, 3, 1, 500, 300, '', 1, '0#30#75', 0, -80, '0101');
INSERT INTO ENGLISH VALUES (2, '0102', 'Resource/1', '1', 'Carved Dragon Screen', 1, 1, 1, 300, 500, '', 1, '0', 0, -80, '0102');
INSERT INTO ENGLISH VALUES (3, '0103', 'Resource/1', '1', 'Bronze Incense Burner', 1, 1, 1, 700, 500, '', 0, '0', 0, -80, '0103');
INSERT INTO ENGLISH VALUES (4, '0201', 'Resource/2', '1', 'Inscribed Board', 2, 1, 2, 400, 200, '', 1, '0', 0, -80, '0201');
INSERT INTO ENGLISH VALUES (5, '0202', 'Resource/2', '1', 'Crane Candlestick', 2, 1, 2, 600, 600, '', 1, '0', 0, -80, '0202');

CREATE TABLE map_base (Width INTEGER, Height INTEGER, Name TEXT, UnitType INTEGER);
INSERT INTO map_base VALUES (1000, 800, '大政殿', 1);
INSERT INTO map_base VALUES (1000, 800, '崇政殿', 2);
