<html><body><h1>What is new in this version</h1></body></html>
