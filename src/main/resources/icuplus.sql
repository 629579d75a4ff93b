-- Schema of the ICUPlus database, with the columns that IcuPlusConfiguration maps.
-- References hold the referenced row's id, 0 for none; the code checks them itself.
CREATE DATABASE IF NOT EXISTS icuplus;
USE icuplus;

CREATE TABLE IF NOT EXISTS user (
  id int NOT NULL PRIMARY KEY,
  stat int NOT NULL DEFAULT 0,
  staticId varchar(255),
  userName varchar(255),
  position int NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS position (
  id int NOT NULL PRIMARY KEY,
  x varchar(255),
  y varchar(255),
  date varchar(255)
);

CREATE TABLE IF NOT EXISTS buddy (
  id int NOT NULL PRIMARY KEY,
  status int NOT NULL DEFAULT 0,
  isUser int NOT NULL DEFAULT 0,
  inBuddylistOf int NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS hotspot (
  id int NOT NULL PRIMARY KEY,
  name varchar(255),
  isAt int NOT NULL DEFAULT 0,
  ownedBy int NOT NULL DEFAULT 0
);

CREATE USER IF NOT EXISTS 'icuplus'@'%' IDENTIFIED BY 'DB_PASSWORD_PLACEHOLDER';
GRANT ALL PRIVILEGES ON icuplus.* TO 'icuplus'@'%';
